package com.brivezo.improver.prl;

/**
 * Which end is being pulled. value is the sign of a pull's finger movement: down (+1) pulls the
 * header, up (-1) pulls the footer.
 */
public enum PullMode {
    Header(1), Footer(-1);

    public final int value;

    PullMode(int value) {
        this.value = value;
    }
}
