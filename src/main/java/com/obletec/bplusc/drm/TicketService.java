/*
 * Provides the encrypted ticket for each certificate ID. getTicket stores the ID in a field and
 * reads the ticket file from the per-user directory, moving one from the older credict directory
 * if found. If no ticket is found and the network is up, it sends a signed request to /drmc/ticket
 * with a random nonce. DrmNetworkService calls onResponse before send returns; on success
 * onResponse saves the body and sets certData, which getTicket then returns. resultCode records
 * the outcome for getResultCode.
 */
package com.obletec.bplusc.drm;

import android.content.Context;

import com.obletec.bplusc.download.callback.BookReader;
import com.obletec.bplusc.navdata.DataChunk;
import com.obletec.bplusc.navdata.PageSource;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

public final class TicketService implements BookReader {
	private static TicketService singleton = null;
	
	/**
	 * Holds either the server result code or a local code: 91 or 90 for a connection failure, 104
	 * for a timeout, 1 for an unknown status, and 2 when getTicket ends with no ticket.
	 */
	private int resultCode;
	
	private int contentSize = 0;
	
	private byte[] certData;
	
	private String certID;
	
	private Context context;
	
	
	private TicketService() {
	    DrmCertManager.initDirs();
	}
	
	public static TicketService getInstance(Context context) {
		if (singleton == null) {
			singleton = new TicketService();
		}
		singleton.context = context;
		return singleton;
	}
	
    /**
     * The file is named after the certID field, so getTicket must set it first. contentSize is
     * used only in log output.
     */
    private void saveTicket(byte[] currRespBuf) {
		contentSize = currRespBuf.length;
        String certIDFile = certID;
        certIDFile = DrmCertManager.getBasePath() + certIDFile;
        File tmpDir = new File(DrmCertManager.getBasePath());
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        
        File certFile = new File(certIDFile);
        try {
            if (certFile.exists()) {
            	certFile.delete();
            }
            certFile.createNewFile();
            FileOutputStream writer = 
                new FileOutputStream(certFile, false);
            writer.write(currRespBuf);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
    /**
     * The ticket and its cached rk are removed together, so a new ticket is never decrypted with
     * an old key.
     */
    public static void removeTicket(String certId) {
        String certIDFile = certId;
        File ticket = new File(DrmCertManager.getBasePath() + certIDFile);
        File rk = new File(DrmCertManager.getBasePath() + certIDFile + ".rk");
        try{
        	if(ticket.exists()){
        		ticket.delete();
        	}
        	if(rk.exists()){
        		rk.delete();
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * Returns null when neither file exists. Otherwise it reads the whole file with one read call,
     * and an existing empty file gives a zero-length array.
     */
    private byte[] readTicket() {
        byte[] result = null;
        
        Logger.info("TicketService", "getDrmData Begin: " + certID + " Data Len is: " + contentSize);
        String certIDFile = certID;
        certIDFile = DrmCertManager.getBasePath() + certIDFile;
        
        File ticketFile = new File(certIDFile);
        int hasReadLen = 0;
        try {
            if(ticketFile.exists()) {
                result = new byte[(int)ticketFile.length()];
                FileInputStream reader = 
                    new FileInputStream(ticketFile);
                hasReadLen = reader.read(result);
                reader.close();
            } else {
            	// fall back to the old location and move the ticket to the user's directory
            	String oldPath = "/data/data/com.solritra.client/meb/" + "credict/" + certID;
            	File oldFile = new File(oldPath);
            	if (oldFile.exists()) {
            		result = new byte[(int)oldFile.length()];
            		FileInputStream reader = new FileInputStream(oldFile);
            		hasReadLen = reader.read(result);
                    reader.close();
                    oldFile.renameTo(ticketFile);
            	} else {
            		return result;
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Logger.info("TicketService", "getDrmData End data len is: " + result.length
                + " RealLen is : " + hasReadLen);
        return result;
    }
    

    public final int getResultCode() {
        return resultCode;
    }
	
	@Override
	public final void onResponse(DataChunk chunk) {
        Logger.debug("TicketService", "response.status" + chunk.length);
		switch (chunk.length) {
		// Status 0 is handled like 1. A nonzero server code breaks out before certData is set, so
		// certData stays as readTicket left it.
		case 0:
		case 1:
			
			if(chunk.label != null) {
				resultCode = Integer.parseInt(chunk.label);
				if (resultCode != 0)
				{	
					Logger.debug("TicketService", "resultCode != 0: " + chunk.label);
					break;
				}
				else
				{
					saveTicket(chunk.data);
				}
			}
			else
			{
				saveTicket(chunk.data);
			}
			
			// Set even when the body is null, which getTicket then treats as no ticket.
			certData =  chunk.data; 
			
			break;
		case 2:
			
			// offset is the request index; getTicket uses 2, so its failures record 90.
			if(chunk.offset == 10 || chunk.offset == 0){
				resultCode = 91;
			}else
				resultCode = 90;
			
			break;
	    case 11:
		
         Logger.debug("TicketService", "HttpObserver.TIMEOUT");
         
         resultCode = 104;
         break;
		default:
			
			resultCode = 1;
			break;
		}
	}
	
	public final byte[] getTicket(String certID) {
        this.certID = certID;
    	
    	certData = readTicket();
        if (certData == null || certData.length == 0) {   	    
        	Logger.debug("TicketService", "Request DRM Data");
            boolean isNetworkOn = NetworkMonitor.isNetworkConnected();
            if (isNetworkOn) {
            	String serverAddr = ErrorMessages.getServerAddress();
            	StringBuffer buffer = new StringBuffer(serverAddr).append("/drmc/ticket");
        		// The nonce may be negative. For example, nonce -5 gives the digest input "2-5" +
        		// version + userId + certID + password. The request items carry the same values as
        		// the digest, apart from the password.
        		SecureRandom random = new SecureRandom();
        		int nonce = random.nextInt();
        		
            	CryptoHelper helper = CryptoHelper.getInstance();
            	String digestSrc = String.valueOf(0x2);
            	digestSrc += nonce;
                digestSrc += ErrorMessages.getVersion() + LoginModel.getInstance().getUserId() + this.certID + ErrorMessages.getPassword();
                byte[] digest = CryptoHelper.md5Hex(digestSrc.toString().getBytes());
                String tmpSrd = new String(digest);
                
                String[] items = new String[]{"requesttype",String.valueOf(0x2),
                		"Nonce", String.valueOf(nonce), "CID", this.certID, "ReqDigest", tmpSrd};
                
				String url=buffer.toString();
				
				PageSource context=new PageSource(url, items, this);
				// index 2 comes back as chunk.offset in onResponse.
				context.index = 2;
				DrmNetworkService.getInstance().send(context);
            }
            // Whenever no ticket results, offline or after a failed fetch, any code set by
            // onResponse is replaced with 2. A successful download keeps its own code.
            if ((certData == null || certData.length == 0) && resultCode != 2) {
                resultCode = 2;
            }
        }
        
        return certData;
    }
}
