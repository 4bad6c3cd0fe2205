package com.bratalor.movie;

class EnableSecondButton implements Runnable {

    final MainGuessActivity activity;

    EnableSecondButton(MainGuessActivity activity) {
        this.activity = activity;
    }

    /**
     * Turns the held activity's help button back on.
     */
    public void run() {
        this.activity.helpButton.setEnabled(true);
    }
}
