/*
 * Downloads one URL into a local file on a background thread, resuming from the bytes already on
 * disk with an HTTP Range request, and reports each stage to an optional receiver. doInBackground
 * opens the file, requests the rest, stores the expected total in shared preferences under the
 * file path, then streams the body into the file. Progress crosses to the UI thread as three longs
 * through notifyStatus and onProgressUpdate. The path comes from the root path and file name, so
 * setRootPath must be called before execution or any check.
 */
package kr.co.sysavan.ssgamelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import kr.co.sysavan.sspatcher.PatcherLog;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SSDownloadTask extends AsyncTask<Long, Long, SSDownloadTask.DownloadResult> {
	/**
	 * Outcome returned by doInBackground; NotFinished comes only from getDownloadResult, when get
	 * fails for any reason other than cancellation.
	 */
	public enum DownloadResult {
		NotFinished, ConnectionFailed, StorageFailed, UnknownFailed, Canceled, Ok,
	}

	/**
	 * Sent to the receiver as its ordinal packed into a long and decoded with values(), so the
	 * order of the constants is the encoding.
	 */
	public enum DownloadStatus {
		None, Pending, Done_GetfileSize, DownloadingNow, Done, 
		Canceled		
	}	
	
	static final int BUFFER_SIZE = 1024 * 8;
	
	public static final int ConnectionFailed = 0;
	public static final int StorageFailed = 1;	
	
	static OkHttpClient mHttpClient = new OkHttpClient();
	
	static final String LOGTAG = "SSDownloadTask";

	public interface IOnDownloadTaskReceiver {
		// 이벤트가 발생할때 불림. 
		void OnDownloadTaskStatus(SSDownloadTask task, final String key, DownloadStatus status, long dl, long total);
	}
	volatile private long mTotalFileSize = 0; 
	volatile private long mDownloadedVal = 0;
	
	private String mUrlPath = "";
	private String mLocalFileName = "";
	private String mRootPath = "";
	private String mChecksum = "";
	
	private IOnDownloadTaskReceiver mReceiver = null;
	
	private DownloadStatus mStatus = DownloadStatus.Pending;
	
	/**
	 * Number of progress steps: an update is published only when mDownloadedVal * mProgressMax /
	 * total changes, so with 1000 and a 10,000,000-byte file the value moves about every 10,000
	 * bytes.
	 */
	private int mProgressMax = 1000;
	
	private String mRealFilePath = "";
	private Context mContext = null;

	private final String mKey;
	
	private SharedPreferences mPref = null;
	
	/**
	 * @param key  상태 수신자에게 전달되는 키
	 */
	public SSDownloadTask(Context ctx, String key, String urlPath, String fileName, String checksum)
	{
		mContext = ctx;		
		mKey = key;
		mUrlPath = urlPath;
		mLocalFileName = fileName;
		mChecksum = checksum;
		
		// Holds each file's expected total size keyed by its full path, so the value outlives this
		// task and is read by isFileDownloadComplete.
		mPref = mContext.getSharedPreferences("SSDownloadTaskFile", Context.MODE_PRIVATE);
	}	
	
	private void notifyStatus(DownloadStatus stat, long dl, long total)
	{
		this.publishProgress( (long)stat.ordinal(), dl, total );
	}
		
	/**
	 * 현재 다운로드된 파일이 valid 한지 체크한다. 
	 * 
	 * @return true 면 정상. false 면 비정상. 따라서 이전에 다운로드된 결과를 지우고 다시 다운로드 하는 것이 정상.
	 */
	public boolean checkValidFile()
	{
		makeFilePath();
		String checksum = getFileChecksum();
		String compText = getChecksum();
		
		// An empty digest (missing file or read error) or an empty expected checksum counts as
		// invalid; hex case is ignored.
		return !TextUtils.isEmpty(checksum) && !TextUtils.isEmpty(compText) && checksum.equalsIgnoreCase(compText);
	}

	@Override
	protected DownloadResult doInBackground(Long... params) {
		DownloadResult res = DownloadResult.Ok;
		if( isCancelled() )
			res = DownloadResult.Canceled;
		
		InputStream is = null;
		RandomAccessFile saveFile = null;
		ResponseBody body = null;
		if( res == DownloadResult.Ok ) {
			try {
				makeFilePath();												
				// Mode "rw" creates the file if absent and keeps existing bytes, so its length is
				// the resume offset.
				saveFile = new RandomAccessFile( mRealFilePath, "rw" );
				mDownloadedVal = saveFile.length();
												
	            // With a partial file the request asks for the rest, e.g. "bytes=4096-" after 4096
	            // bytes; otherwise it only sets Accept-Encoding. FORCE_NETWORK bypasses the OkHttp
	            // cache.
	            Request request = new Request.Builder()
            						.url( mUrlPath )
									.cacheControl( CacheControl.FORCE_NETWORK )
									.header(mDownloadedVal > 0 ? "Range" : "Accept-Encoding", mDownloadedVal > 0 ?  String.format( Locale.US, "bytes=%d-", mDownloadedVal) : "deflate" )
									.build();
	            
	            if( mDownloadedVal > 0 ) {
	            	saveFile.seek( mDownloadedVal );
	            }
	            
            	Response response = mHttpClient.newCall(request).execute();
                if (response != null && response.isSuccessful()) {
            		body = response.body();                	            		
                	long contentLength = body.contentLength();
                	if (contentLength == -1) {
                		throw new IOException("content length is -1 " + response);
                	}
                	// A server that ignores the range sends the whole file, which replaces the partial one.
                	if( mDownloadedVal > 0 && response.code() != 206 ) {
                		mDownloadedVal = 0;
                		saveFile.setLength( 0 );
                	}
                	
        			// For a range reply the content length is only the remainder: 4096 bytes on
        			// disk plus a 6000-byte body gives 10096.
        			mTotalFileSize = contentLength + mDownloadedVal;
        			SharedPreferences.Editor edit = mPref.edit();
        			edit.putLong(mRealFilePath, mTotalFileSize);
        			edit.commit();
        			
        			mStatus = DownloadStatus.Done_GetfileSize;
        			                	        			
        			notifyStatus( mStatus, mDownloadedVal, mTotalFileSize );
        			
        			// Only the bytes still to come are compared with free space on the root path's
        			// volume; StorageFailed skips the streaming step.
        			if( contentLength > new File(mRootPath).getUsableSpace() ) {
        				res = DownloadResult.StorageFailed;
        			}
                } else {
                	if( response != null )
                		response.close();
                	throw new IOException("Unexpected code " + response);
                }                           		
			} catch (IOException e1) {
				res = DownloadResult.ConnectionFailed;
			} catch (Exception e2) {
				res = DownloadResult.UnknownFailed;
			}		

		}
					
		if (res == DownloadResult.Ok && !isCancelled()) {
			
            final byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;
            int prevPercent = -1;
            try {
            	is = body.byteStream();
                
                // Cancellation is checked once per buffer, so at most one more 8 KB write follows
                // a cancel.
                while (!isCancelled()) {
                    read = is.read(buffer, 0, BUFFER_SIZE);
                    if (read == -1) {
                        break;
                    }
                    saveFile.write(buffer, 0, read);
                    mDownloadedVal += read;
                    
                    // E.g. 5000 of 10000 bytes with mProgressMax 1000 gives 500; the long product
                    // keeps large files from overflowing int.
                    int percent = (int) (mDownloadedVal * mProgressMax / mTotalFileSize);
                    if( percent != prevPercent ) {
                    	mStatus = DownloadStatus.DownloadingNow;
    					notifyStatus( mStatus, mDownloadedVal, mTotalFileSize );    					
    					prevPercent = percent;
                    }
                }
                
            } catch (IOException e) {
            	res = DownloadResult.ConnectionFailed;
            } catch (Exception e) {
            	res = DownloadResult.UnknownFailed;
            } finally {
	        	if (is != null) {
	        		try {
	        			is.close();
	        		} catch (Exception e) {
	        		}
	        	}            
            }
		}
		
		if( body != null ) {
			try {
				body.close();
			} catch (Exception e) {
				PatcherLog.e(LOGTAG, "", e);
			}
		}
		
		if( saveFile != null ) {
			try {
				saveFile.close();
			} catch (Exception e) {
				PatcherLog.e(LOGTAG, "", e);
			}
		}	
		
		// A cancelled task reports Canceled even if it failed earlier; an Ok run whose byte count
		// differs from the total, such as a stream ending early, becomes UnknownFailed.
		if (isCancelled()) {
			res = DownloadResult.Canceled;
		} else if( res == DownloadResult.Ok && mDownloadedVal != mTotalFileSize ) {
			res = DownloadResult.UnknownFailed;
		}		
	
		
		// onPostExecute publishes the final status only when this line was reached.
		mStatus = DownloadStatus.Done;
		
		return res;
	}

	public String getChecksum() {
		return mChecksum;
	}
	
	public DownloadResult getDownloadResult() {
		DownloadResult res = DownloadResult.NotFinished;
		try {
			// Waits zero time: a still-running task throws a timeout and leaves NotFinished.
			res = super.get(0, TimeUnit.MICROSECONDS);
		} catch (CancellationException e) {
			res = DownloadResult.Canceled;
		} catch (Exception e) {
			
		}
		return res;
	}
	
	public DownloadStatus getDownloadStatus()
	{
		return mStatus;
	}

	public String getFileChecksum() {
		String result = "";
		
		// Returns an empty string when the path was never built, the file is missing, or hashing
		// throws.
		if( mRealFilePath.length() > 0 ) {
			if( new File( mRealFilePath ).exists() ) {
				try {
					InputStream fis = new FileInputStream( mRealFilePath );										 
					MessageDigest md = MessageDigest.getInstance( "MD5" );
										
					DigestInputStream dis = new DigestInputStream(fis, md );					
										
					byte[] buffer = new byte[ BUFFER_SIZE ];					
					while( dis.read( buffer ) != -1 ) {						
					}
					
					fis.close();  
					
					byte[] md5 = md.digest();
					// The digest read as a positive number, printed as 32 lowercase hex digits so
					// leading zeros survive.
					result = String.format("%032x", new BigInteger(1, md5));					
					
				} catch (Exception e) {				
					PatcherLog.e(LOGTAG, "", e);
				} 
			}
		}
		
		return result;
	}
	
	public String getUrl() {
		return mUrlPath;
	}	
	
	/**
	 * 파일이 다운로드 받은 양과 다운로드 되어야 하는 양이 같은지 여부. 
	 */
	public boolean isFileDownloadComplete()
	{
		makeFilePath();
		File fd = new File( mRealFilePath );
		// -1 comes back when no total was stored, and no file length equals it.
		return fd.exists() && fd.length() == mPref.getLong( mRealFilePath, -1 );
	}
			
	/**
	 * 파일이 존재하는지 여부를 리턴한다. 
	 */
	public boolean isFileExist() {
		makeFilePath();
		File fd = new File( mRealFilePath );
		return fd.exists();		
	}
	
	/**
	 * 실제 파일위치 만들어 낸다. 
	 */
	public void makeFilePath() {		
		// Root "/data/x/" and name "a.bin" give "/data/x//a.bin", collapsed to "/data/x/a.bin";
		// with no root set the path becomes "/a.bin".
		mRealFilePath = ( mRootPath +  "/" + mLocalFileName ).replace("//", "/");		
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mStatus = DownloadStatus.Canceled;
		notifyStatus( mStatus, mDownloadedVal, mTotalFileSize );
		
	}

	@Override
	protected void onPostExecute(DownloadResult result) {
		super.onPostExecute(result);
		if( mStatus == DownloadStatus.Done )
			notifyStatus( mStatus, mDownloadedVal, mTotalFileSize );
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		if( mReceiver != null )
			mReceiver.OnDownloadTaskStatus( this, mKey, DownloadStatus.values()[values[0].intValue()], values[1], values[2] );
	}

	public void setDownloadTaskReceiver(IOnDownloadTaskReceiver receiver)
	{
		mReceiver = receiver;
	}
	
	public void setProgressMax(int max) {
		mProgressMax = max;
	}

	public void setRootPath(String rootPath)
	{
		mRootPath = rootPath;
	}

	/**
	 * 체크섬을 검사하여. 일치하지 않으면 해당 파일을 삭제 한다. 
	 * @param deleteFileIfInvalid 유효하지 않은 파일일 경우 파일 삭제
	 * @return 체크성공여부 
	 */
	public boolean validateCheckSum(boolean deleteFileIfInvalid)
	{
		try {			
			// get() blocks the caller until the download ends; a cancelled task, a non-Ok result
			// or any exception returns false without deleting anything.
			if( !isCancelled() && get() == DownloadResult.Ok ) {
				boolean isValid = checkValidFile();
				if( !isValid ) {						
					if( deleteFileIfInvalid ) {
						File file = new File(mRealFilePath);
						if( file.exists() ) {
							file.delete();	
						}
					}						
				}
				return isValid;
			}
		} catch ( Exception e ) {
		}
		
		return false;		
	}
}
