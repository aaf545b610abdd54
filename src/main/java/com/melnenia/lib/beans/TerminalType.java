/*
 * Lists terminal kinds; serverNameForAuth maps each one to a fixed lowercase name.
 */
package com.melnenia.lib.beans;

public enum TerminalType {
    DATECS_DRD50,
    INGENICO_RP750X,
    DSPREAD_QPOS,
    POS,
    NO;
    public String serverNameForAuth(){
        switch (this){
            case DATECS_DRD50:
                return "datecs";
            case INGENICO_RP750X:
                return "rp750x";
            case DSPREAD_QPOS:
                return "dspread";
            case POS:
                return "pos";
            // Only NO reaches this branch, but a new constant without its own case would also
            // return "no".
            default:
                return "no";
        }
    }
}
