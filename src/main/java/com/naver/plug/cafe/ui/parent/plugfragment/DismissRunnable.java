/*
 * Runnable that, when run, hands the holder it was created with to
 * FragmentManagerHolder.runDismiss, so the dismiss can be posted and run later.
 */
package com.naver.plug.cafe.ui.parent.plugfragment;

final class DismissRunnable implements Runnable {
    private final FragmentManagerHolder holder;

    private DismissRunnable(FragmentManagerHolder holder) {
        this.holder = holder;
    }

    public static Runnable create(final FragmentManagerHolder holder) {
        return new DismissRunnable(holder);
    }

    @Override
    public void run() {
        FragmentManagerHolder.runDismiss(holder);
    }
}
