/*
 * Carries an agent id string and a tag, both set by the constructor and readable either as public
 * fields or through the getters and setters.
 */
package com.velrerel.dronecontrolsys.event;

public class AgentDefEvent {

    public String agentIds;
    public String tag;

    public AgentDefEvent(String agentIds, String tag) {
        this.agentIds = agentIds;
        this.tag = tag;
    }

    public String getAgentIds() {
        return agentIds;
    }

    public void setAgentIds(String agentIds) {
        this.agentIds = agentIds;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
