/*
 * Pairs the name of an executed check with its result code, both kept as strings and set through
 * the constructor or the setters.
 */
package com.velrerel.dronecontrolsys.event;

public class DeviceExecuteEvent {

    /**
     * executeName validateFence检测飞行计划航点
     * executeName validateNFZ检测飞行计划范围
     * executeName validateRoute 找航路
     */
    private String executeName;
    /**
     * result 0成功
     * 1航点不合法
     * 2范围不合法
     * 3复飞，不查找航路
     * 4找航路
     */
    private String result;

    public String getExecuteName() {
        return executeName;
    }

    public void setExecuteName(String executeName) {
        this.executeName = executeName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Result codes are passed as strings, such as "0", not as numbers.
     */
    public DeviceExecuteEvent(String executeName, String result) {
        this.executeName = executeName;
        this.result = result;
    }

    @Override
    public String toString() {
        // For validateRoute with result 4 this gives
        // DeviceExecuteEvent{executeName='validateRoute', result='4'}.
        return "DeviceExecuteEvent{" +
                "executeName='" + executeName + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
