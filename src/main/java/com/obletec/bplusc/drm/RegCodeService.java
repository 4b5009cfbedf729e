/*
 * Supplies the registration code used to derive rk. getRegCode first reads the per-user regcode
 * file, moving a file from the older root location if needed. If that value is missing or shorter
 * than 12 characters and the network is up, it sends a digest-signed request to
 * /drmc/authenticate. DrmNetworkService calls onResponse synchronously, and onResponse checks the
 * status and result code. It then compares RspDigest with md5Hex(regCode + password) and writes
 * the file only on a match. getRegCode therefore returns the field as that callback left it, and
 * failures are reported through the listener stored at its start.
 */
package com.obletec.bplusc.drm;

import android.content.Context;

import com.obletec.bplusc.download.callback.BookReader;
import com.obletec.bplusc.download.callback.DownloadListener;
import com.obletec.bplusc.navdata.DataChunk;
import com.obletec.bplusc.navdata.PageSource;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class RegCodeService implements BookReader {
	
	private static RegCodeService singleton = null;
	
	private String regCode;
	
	private DownloadListener callback;
	
	private Context context;
	
	private RegCodeService() {
	    DrmCertManager.initDirs();
	}
	
	public static RegCodeService getInstance(Context context) {
		if (singleton == null) {
			singleton = new RegCodeService();
		}
		singleton.context = context;
		return singleton;
	}

	/**
	 * Digest input is version + userId + password, hex MD5 via md5Hex. For login type 4 it is
	 * version + password.
	 */
	public static byte[] buildRegCodeDigest() {
        byte[] hexDigest = null;
        
        StringBuffer strb = new StringBuffer(ErrorMessages.getVersion());
        
        // login type 4: the user id is left out of the digest
        if (LoginModel.getInstance().getLoginType() != 4){
            strb.append(LoginModel.getInstance().getUserId());
        }
        
        strb.append(ErrorMessages.getPassword());
        
        Logger.debug("alexk", "version+userid+password length: " + strb.length());
        
        CryptoHelper helper = CryptoHelper.getInstance();
        hexDigest = CryptoHelper.md5Hex(strb.toString().getBytes());
        
        return hexDigest;
    }
	
    public static void deleteRegCodeFile() {
    	String certIDFile =  DrmCertManager.getBasePath() + "regcode";
		File regFile = new File(certIDFile);
		try{
			if(regFile.exists()){
				regFile.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     * names[0] and names[1] are the RegCode and RspDigest headers collected by DrmNetworkService.
     */
    private void handleRegCodeResponse(DataChunk response) {
        if (response.names == null || response.names.length < 2) {
            callback.onComplete();
            return;
        }
        
        regCode = response.names[0];
        String digest = response.names[1];
        
        StringBuffer strb = new StringBuffer(regCode).append(ErrorMessages.getPassword());
        byte[] hexDigest = null;
        CryptoHelper helper = CryptoHelper.getInstance();
        hexDigest = CryptoHelper.md5Hex(strb.toString().getBytes());
        String newHexDigest = new String(hexDigest);  
        // The server digest must equal md5Hex(regCode + password) exactly as text; only then is
        // the code persisted.
        if (newHexDigest.equals(digest)) {
	        
			String certIDFile = DrmCertManager.getBasePath() + "regcode";
			File regFile = new File(certIDFile);
			try {
				File tmpDir = new File(DrmCertManager.getBasePath());
                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }
                
                if (regFile.exists()) {
                	regFile.delete();
                }
                regFile.createNewFile();
                // The file was just recreated empty, so opening it in append mode writes only the
                // new code.
                FileOutputStream out = new FileOutputStream(regFile, true);
                out.write(regCode.getBytes());
                out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else {
            // Clearing the field makes getRegCode return null for a code that failed verification.
            regCode = null;
            callback.onComplete();
        }
    }
	
    /**
     * Returns null only when neither the new nor the old file exists. An existing empty file
     * yields "", which getRegCode rejects as too short. Read errors inside the loop are ignored,
     * and the loop stops when read returns -1.
     */
    private static String readRegCodeFile() {   
        Logger.debug("RegCodeService", "getRegCode Begin");
        String certIDFile = DrmCertManager.getBasePath() + "regcode";
        byte[] buffer = new byte[1024*4];
        int len = 0;
        File regFile = new File(certIDFile);
        StringBuffer strb = new StringBuffer();
        FileInputStream reader = null;
        try {
        	if (regFile.exists()) {
        		reader = new FileInputStream(regFile);
        	} else {
        		// fall back to the old location and move the file to the user's directory
        		String oldPath = "/data/data/com.solritra.client/meb/" + "regcode";
        		File oldFile = new File(oldPath);
        		if (oldFile.exists()) {
        			reader = new FileInputStream(oldFile);
        			oldFile.renameTo(regFile);
        		} else {
        			return null;
        		}
        	}
            
        	do {
        		try {
        			len = reader.read(buffer);
        			if (len > 0) {
        				strb.append(new String(buffer, 0, len));
        			}            		
        		} catch (Exception e) {
        		}
        	} while(len >= 0);
        	
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
            
        return strb.toString();
    }
	
    public final String getRegCode(DownloadListener callback) {
        this.callback = callback;
    	regCode = readRegCodeFile();
        // A cached value shorter than 12 characters is treated as missing and refetched.
        if (regCode != null && regCode.length() >= 12) {   	    
            return regCode;
        } else {
        	boolean isNetworkOn = NetworkMonitor.isNetworkConnected();
            if (isNetworkOn) {
            	String tmpSrc = new String(buildRegCodeDigest());
            	
            	StringBuffer buffer = new StringBuffer(ErrorMessages.getServerAddress())
                .append("/drmc/authenticate");
            	
            	String[] items = new String[] {"ReqDigest", tmpSrc};
            	// index 0 becomes chunk.offset in onResponse.
            	PageSource req = new PageSource(buffer.toString(), items, this);
            	req.index = 0;
                String[] contentSplitStr = new String[2];
                contentSplitStr[0] = "RegCode";
                contentSplitStr[1] = "RspDigest";
                req.tags = contentSplitStr;
                DrmNetworkService.getInstance().send(req);
            } else {
                callback.onComplete();
            }
        }
        // Returns the field, which the synchronous onResponse may have filled with a verified code
        // or cleared.
        return regCode;
    }

	/**
	 * chunk.length carries DrmNetworkService's status: 1 sent, 2 connection failed, 11 timed out.
	 * A non-numeric result-code label throws NumberFormatException here.
	 */
	@Override
	public final void onResponse(DataChunk chunk) {
		switch (chunk.length) {
        case 1 :
            if (chunk.label != null) {
                int resultCode=Integer.parseInt(chunk.label);
                if (resultCode != 0) {
                	callback.onComplete();
                }else{
                	handleRegCodeResponse(chunk);
                }
            } else {

                handleRegCodeResponse(chunk);
            }
            break;
            
        case 2:
        	
            if(chunk.offset == 10 ||
					chunk.offset == 0){
            	callback.onComplete();
            }else{            		
                callback.onComplete();
            }
            
            break;
        case 11:
        	Logger.debug("RegCodeService", "HttpObserver.TIMEOUT");
        	callback.onComplete();
            break;
        default:

            callback.onComplete();
            break;
        }
	}
	

}
