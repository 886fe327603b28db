/*
 * Payload for selecting devices: an agent id string, a checked flag and a flight id, all three set
 * by the constructor and also open as public fields.
 */
package com.velrerel.dronecontrolsys.event;

/**
 * 选中设备传参
 */
public class AgentSelectEvent {

    public String agentIds;

    public AgentSelectEvent(String agentIds, boolean checkState, String flyId) {
        this.agentIds = agentIds;
        this.checkState = checkState;
        FlyId = flyId;
    }

    public boolean checkState;

    public String FlyId;

    public String getAgentIds() {
        return agentIds;
    }

    public void setAgentIds(String agentIds) {
        this.agentIds = agentIds;
    }

    public boolean isCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public String getFlyId() {
        return FlyId;
    }

    public void setFlyId(String flyId) {
        FlyId = flyId;
    }

    /**
     * All three fields are rendered, with the strings single-quoted; agentIds "a", checkState true
     * and FlyId "f" give AgentSelectEvent{agentIds='a', checkState=true, FlyId='f'}.
     */
    @Override
    public String toString() {
        return "AgentSelectEvent{" +
                "agentIds='" + agentIds + '\'' +
                ", checkState=" + checkState +
                ", FlyId='" + FlyId + '\'' +
                '}';
    }
}
