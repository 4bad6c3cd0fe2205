package com.bratalor.movie;

class EnableSecondButton implements Runnable {

    final MainGuessActivity$6 activity;

    EnableSecondButton(MainGuessActivity$6 listener) {
        this.activity = listener;
    }

    /**
     * Turns the help button back on for the activity reached through the held listener.
     */
    public void run() {
        this.activity.activity.helpButton.setEnabled(true);
    }
}
