/*
 * An agent entry: key, value, agent id, service time and the AgentTag flag.
 */
package com.velrerel.dronecontrolsys.bean;

public class MMeAgentList {
    public String Key;
    public String Value;
    public String Agent_ID;
    public String Service_Time;
    public boolean AgentTag;
}
