/*
 * Runnable that, when run, passes the holder and item name captured at creation to
 * FragmentManagerHolder.runItemClick, so an item click can be handled later.
 */
package com.naver.plug.cafe.ui.parent.plugfragment;

final class ItemClickRunnable implements Runnable {
    private final FragmentManagerHolder holder;
    private final String name;

    private ItemClickRunnable(FragmentManagerHolder holder, String name) {
        this.holder = holder;
        this.name = name;
    }

    public static Runnable create(FragmentManagerHolder holder, String name) {
        return new ItemClickRunnable(holder, name);
    }

    @Override
    public void run() {
        FragmentManagerHolder.runItemClick(holder, name);
    }
}
