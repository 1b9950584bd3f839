/*
 * One constant per stage; each holds the text passed as the STAGE launch option, which getStage
 * returns.
 */
package com.welletix.abomodule;

/**
 * The stage (the environment of the Abo backend) that the Abo component is started for; it goes
 * to the bundle as the STAGE launch option.
 */
public enum AboStage {
    NN("NN");

    private final String stage;

    AboStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }
}
