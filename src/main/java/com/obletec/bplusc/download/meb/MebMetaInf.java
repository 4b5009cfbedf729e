/*
 * Metadata record for a book: name, author, creator, descriptions, publisher date, charge and
 * finish flags, content type, and three MebLogo references.
 */
package com.obletec.bplusc.download.meb;

public final class MebMetaInf {
    public MebLogo smallLogo;
    public String bookName;
    public int chargeMode;
    public MebLogo bigLogo;
    public String shortDescription;
    public boolean chargeFlag;
    public String publisherDate;
    public String creator;
    public String longDescription;
    public MebLogo cornerLogo;
    public String author;
    public int contentType;
    public boolean finishFlag;

    /**
     * These assignments repeat Java's own field defaults, so a new instance starts unfinished,
     * free, and with mode and type 0.
     */
    public MebMetaInf() {
        finishFlag = false;
        chargeFlag = false;
        chargeMode = 0;
        contentType = 0;
    }

    @Override
    public final String toString() {
        // Logos print through MebLogo's inherited Object.toString, because MebLogo declares none;
        // cornerLogo is left out.
        return "MebMetaInf [bookname=" + bookName + ", author=" + author + ", finishflag=" + finishFlag
                + ", chargeflag=" + chargeFlag + ", chargeMode=" + chargeMode + ", bigLogo=" + bigLogo
                + ", smallLogo=" + smallLogo + ", contentType=" + contentType + ", longdescription=" + longDescription
                + ", shortdescription=" + shortDescription + ", publisherdate=" + publisherDate + ", creator="
                + creator + "]";
    }
}
