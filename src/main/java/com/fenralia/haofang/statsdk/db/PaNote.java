package com.fenralia.haofang.statsdk.db;

/**
 * One row of the statistics table: an app action, a page or an event as JSON (one column is
 * filled by type), and its send status (0 new, 1 loaded for sending).
 */
public class PaNote {
    private Long id;
    private String firstcloumn;
    private String secondcloumn;
    private String thirdcloumn;
    private int status;

    public PaNote(Long id, String firstcloumn, String secondcloumn, String thirdcloumn, int status) {
        this.id = id;
        this.firstcloumn = firstcloumn;
        this.secondcloumn = secondcloumn;
        this.thirdcloumn = thirdcloumn;
        this.status = status;
    }

    public String getFirstcloumn() {
        return firstcloumn;
    }

    public String getSecondcloumn() {
        return secondcloumn;
    }

    public String getThirdcloumn() {
        return thirdcloumn;
    }

    public int getStatus() {
        return status;
    }
}
