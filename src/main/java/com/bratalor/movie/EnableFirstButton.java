package com.bratalor.movie;

class EnableFirstButton implements Runnable {

    final MainGuessActivity$5 activity;

    EnableFirstButton(MainGuessActivity$5 listener) {
        this.activity = listener;
    }

    /**
     * Turns the share button back on for the activity reached through the held listener.
     */
    public void run() {
        this.activity.activity.shareButton.setEnabled(true);
    }
}
