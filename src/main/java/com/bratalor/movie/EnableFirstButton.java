package com.bratalor.movie;

class EnableFirstButton implements Runnable {

    final MainGuessActivity activity;

    EnableFirstButton(MainGuessActivity activity) {
        this.activity = activity;
    }

    /**
     * Turns the held activity's share button back on.
     */
    public void run() {
        this.activity.shareButton.setEnabled(true);
    }
}
