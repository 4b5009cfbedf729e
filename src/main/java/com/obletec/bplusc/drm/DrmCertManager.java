/*
 * Derives the content key for a certificate ID. getCertificate gets the encrypted ticket from
 * TicketService. It then reads the cached rk key file, or else builds rk as the MD5 of the regcode
 * from RegCodeService plus ErrorMessages.getPassword() plus userId. It decrypts the ticket,
 * extracts the text inside KeyValue, and caches rk next to the ticket. Every file sits under
 * getBasePath(), which depends on the static userId that initDirs reloads and that each DRM
 * service constructor refreshes. On failure it deletes the ticket and/or regcode files so the next
 * call fetches them again.
 */
package com.obletec.bplusc.drm;

import android.content.Context;

import com.obletec.bplusc.download.callback.DownloadListener;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class DrmCertManager {
	private static DrmCertManager singleton = null;
	private Context context;
	
	/**
	 * Read by getBasePath on every call, so paths follow the most recent initDirs. A null user id
	 * becomes the literal directory name "null".
	 */
	public static String userId = null;
	
	private DrmCertManager() {
	    DrmCertManager.initDirs();
    }
	
	/**
	 * The context is overwritten on every call, so getCertificate uses whatever context was passed
	 * last.
	 */
	public static DrmCertManager getInstance(Context context) {
		if (singleton == null) {
			singleton = new DrmCertManager();
		}
		singleton.context = context;
		return singleton;
	}
	
	/**
	 * Input shorter than 16 bytes makes arraycopy throw before the try block. For example, a
	 * 48-byte ticket gives a 16-byte IV and 32 bytes of cipher text.
	 */
	private static String decryptTicketKey(byte[] cypherData,byte[] regCode) {
		String ticketKey = null;
		if (cypherData != null) {
		    // the first 16 bytes of the ticket are the IV, the rest is the cipher text
		    byte[] iv = new byte[16];
		    System.arraycopy(cypherData, 0, iv, 0, iv.length);
		    byte[] ddata = new byte[cypherData.length - iv.length];
		    System.arraycopy(cypherData, iv.length, ddata, 0, ddata.length);
		    try {
		        CryptoHelper helper = CryptoHelper.getInstance();
		        byte[] res = CryptoHelper.aesDecrypt(iv, regCode, ddata);
                String ticket = new String(res);
                int startIndex = ticket.indexOf("<KeyValue>");
                // "<KeyValue>" is 10 characters long, so 10 is added to reach its content. For
                // "<KeyValue>abc</KeyValue>", the start is 0 and the end is 13, giving
                // substring(10,13) = "abc". An empty value has its closing tag at 10, before the
                // search start of 11, so it yields null.
                int endIndex = ticket.indexOf("</KeyValue>", startIndex + 11);
                if (startIndex == -1 || endIndex <= startIndex) {
                    return ticketKey;
                }else{
                	startIndex += 10;
                	ticketKey = ticket.substring(startIndex, endIndex);
                }
		    } catch(Exception e) {
		        e.printStackTrace();
		    }
        }
		
		return ticketKey;
	}
	
	/**
	 * mkdir creates only one level, so the root directory must be created before the per-user
	 * directory.
	 */
	public static void initDirs() {
		userId = ReaderPreferences.getUserId();
        try {
        	File tmp = new File("/data/data/com.solritra.client/meb/");
        	if (!tmp.exists()) {
        		tmp.mkdir();
        	}
        	
            File tmpDir = new File(getBasePath());
            if (!tmpDir.exists()) {
            	tmpDir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when no rk file exists, which makes getCertificate derive rk from the regcode
     * instead.
     */
    private static byte[] readRkFile(String certid) {
        byte[] result = null;
        String rkFileName = certid + ".rk";
        String rkFilePath = getBasePath() + rkFileName;
        
        File ticketFile = new File(rkFilePath);
        try {
            if (ticketFile.exists()) {
                result = new byte[(int)ticketFile.length()];
                FileInputStream reader = 
                    new FileInputStream(ticketFile);
                reader.read(result);
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
	
    public static String getBasePath() {
        String tmpPath;
        
        tmpPath = "/data/data/com.solritra.client/meb/" + userId + "/";
        
        return tmpPath;
    }
    
    public final String getCertificate(String certID, DownloadListener callback) {
        Logger.debug("DRMService", 
            "certID: " + certID + " userID: " + userId);
        String ticketKey = null;

        TicketService tService = TicketService.getInstance(context);
        byte[] ticket = tService.getTicket(certID);
        byte[] rk = null;
        
        // An empty or missing ticket also removes any cached rk, so the two are always refetched
        // together.
        if(ticket == null || ticket.length == 0) {
            TicketService.removeTicket(certID);
            tService.getResultCode();
            callback.onComplete();
            Logger.error("DRMService", "can't get ticket");
            return null;
        }
        rk = readRkFile(certID);
        
        if (rk == null) {
        	RegCodeService regCodeService = RegCodeService.getInstance(context);
        	// getRegCode may go to the network, but DrmNetworkService delivers the response
        	// synchronously, so the returned value already reflects that request.
        	String regCode = regCodeService.getRegCode(callback);
        	if (regCode == null || regCode.trim().length() == 0) {
        		RegCodeService.getInstance(context);
        		RegCodeService.deleteRegCodeFile();
                Logger.error("DRMService", "can't get regcode");
                return null;
            }
        	
        	// rk = MD5(regCode + password + userId), a 16-byte AES-128 key that is used directly
        	// against the ticket.
        	StringBuffer stringbuffer = new StringBuffer(regCode);
            
            stringbuffer.append(ErrorMessages.getPassword());
            stringbuffer.append(userId);
            CryptoHelper helper = CryptoHelper.getInstance();
            Logger.debug("DRMService", "stringbuffer length: " + stringbuffer.length());
            rk = CryptoHelper.md5(stringbuffer.toString().getBytes());
        }
        
        ticketKey = decryptTicketKey(ticket, rk);
        
        // The cause could be a stale regcode, ticket or rk, so all three are deleted and the next
        // call starts from scratch.
        if(ticketKey == null) {
        	RegCodeService.getInstance(context);
            RegCodeService.deleteRegCodeFile();
            TicketService.getInstance(context);
            TicketService.removeTicket(certID);
            callback.onComplete();
            Logger.error("DRMService", "decode ticket fail");
            return null;
        }
        
        // rk is written only after it has decrypted the ticket, so a cached rk file always matches
        // the stored ticket.
        String rkFileName = certID + ".rk";
        String rkFilePath = getBasePath() + rkFileName;
        File tmpDir = new File(getBasePath());
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        
        File ticketFile = new File(rkFilePath);
        try {
            if (ticketFile.exists()) {
                ticketFile.delete();
            }
            ticketFile.createNewFile();
            FileOutputStream writer = 
                new FileOutputStream(ticketFile, false);
            writer.write(rk);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ticketKey;
    }
}
