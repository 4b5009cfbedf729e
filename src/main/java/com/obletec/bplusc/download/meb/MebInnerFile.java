/*
 * Describes one contained file: name, name length, offset, length, compression and billing flags,
 * and certificate id.
 */
package com.obletec.bplusc.download.meb;

public final class MebInnerFile {
    public String fileName;
    public int length;
    public int compressFlag;
    public int offset;
    public String certId;
    public int billingFlag;
    public int nameLength;

    @Override
    public final String toString() {
        // The trailing CRLF puts each entry on its own line when several are printed together.
        return "MebInnerFile [offset=" + offset + ", length=" + length + ", nameLength=" + nameLength + ", compress="
                + compressFlag + ", billing=" + billingFlag + ", certID=" + certId + ", fileName=" + fileName + "]\r\n";
    }
}
