/*
 * Holds a tracking reply: a success flag, the tracking code, and a list of steps, each with a
 * place and a time. All values come in through setters.
 */
package com.norsazo.xuexi.bean;

import java.util.List;

/**
 * Reply of the tracking service.
 */
public class Logistics {
    /**
     * Defaults to false until set, so a reply that never set it reads as a failure.
     */
    private boolean success;
    private String logisticCode;
    /**
     * Null until set; code that loops over it has to allow for no steps.
     */
    private List<Traces> traces;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getLogisticCode() { return logisticCode; }
    public void setLogisticCode(String logisticCode) { this.logisticCode = logisticCode; }
    public List<Traces> getTraces() { return traces; }
    public void setTraces(List<Traces> traces) { this.traces = traces; }

    /** One step of the parcel: where and when. */
    public static class Traces {
        private String acceptStation;
        /**
         * Kept as received text; nothing here parses or sorts by it.
         */
        private String acceptTime;

        public String getAcceptStation() { return acceptStation; }
        public void setAcceptStation(String acceptStation) { this.acceptStation = acceptStation; }
        public String getAcceptTime() { return acceptTime; }
        public void setAcceptTime(String acceptTime) { this.acceptTime = acceptTime; }
    }
}
