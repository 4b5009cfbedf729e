package com.obletec.bplusc.database.form;

/**
 * One row of the "periodicalreadstatus" table.
 */
public class PeriodicalReadStatus {

    public String breedId;

    public String periodicalId;

    public String publishTime;

    public String readStatus;
}
