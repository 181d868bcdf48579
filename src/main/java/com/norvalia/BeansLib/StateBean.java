/*
 * Holds one state's int id and name; StatusHandler.setState scans a list of these to find the
 * member's state name by id.
 */
package com.norvalia.BeansLib;

/**
 * One state of the StateInfo table.
 */
public class StateBean {
    private int stateId;
    private String stateName;

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
