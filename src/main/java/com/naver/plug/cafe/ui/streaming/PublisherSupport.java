package com.naver.plug.cafe.ui.streaming;

/**
 * Whether this device can publish a stream, and if not, the message to show (none when streaming
 * is simply unsupported here).
 */
class PublisherSupport {
    final boolean supported;
    final String errorMessage;

    /**
     * Private, so instances come only from success() and failure(). A failure with a null message
     * means there is nothing to show.
     */
    private PublisherSupport(boolean supported, String errorMessage) {
        this.supported = supported;
        this.errorMessage = errorMessage;
    }

    static PublisherSupport success() {
        return new PublisherSupport(true, null);
    }

    static PublisherSupport failure(String errorMessage) {
        return new PublisherSupport(false, errorMessage);
    }
}
