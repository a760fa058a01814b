/*
 * Builds a GET or POST whose responses can be kept on disk, one file per distinct request.
 * dispatch first asks readCache for a fresh entry; a hit calls the callback at once on the calling
 * thread. A miss starts GetRequestTask or PostRequestTask on a new thread, and those tasks read
 * the fields here, call readStream on the body, call writeCache when cacheDir is set and post
 * results through handler. cacheFileName ties the write and the read together, so both must see
 * the same url, headers, params and jsonBody.
 */
package com.brineno.app.charge.network;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedHttpRequest {
	String url;
	List params;
	ArrayList headers;
	RequestCallback callback;
	/**
	 * Timeouts are in milliseconds and are copied into the client params by each task when it
	 * runs.
	 */
	int connectTimeout = 10000;
	int readTimeout = 10000;
	Handler handler = new Handler();
	String cacheDir;
	JSONObject jsonBody;
	/**
	 * Milliseconds an entry stays usable after its file was last modified; at the default 0 a file
	 * is stale as soon as the clock moves past its write time.
	 */
	long cacheMaxAge;
	
	public CachedHttpRequest setUrl(String url) {
		this.url = url;
		
		return this;
	}
	
	public CachedHttpRequest setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		
		return this;
	}
	
	public CachedHttpRequest setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		
		return this;
	}
	
	public CachedHttpRequest setParams(List params) {
		this.params = params;
		
		return this;
	}
	
	public CachedHttpRequest setCallback(RequestCallback callback) {
		this.callback = callback;
		
		return this;
	}
	
	// method: 2 sends a POST request, 1 sends a GET request
	public void dispatch(int method) {
		// readCache yields null when callback is null, so without a callback every dispatch goes
		// to the network.
		JSONObject cached = readCache(cacheMaxAge);
		
		// On a miss, any method value other than 1 or 2 does nothing.
		if (this.cacheDir == null || cached == null) {
			if (method == 2) {
				startPost();
				
				return;
			}
			
			if (method == 1) {
				startGet();
				
				return;
			}	
		} else {
			// A cached hit is delivered synchronously here, not through handler, so the callback
			// runs before dispatch returns.
			if (this.callback != null) {
				try {
					callback.onResponse(cached.getString("responseData"), cached.getInt("responseCode"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		

	}
	
	private void startPost() {
		Thread thread = new Thread(new PostRequestTask(this));
		thread.start();
	}

	private void startGet() {
		Thread thread = new Thread(new GetRequestTask(this));
		thread.start();
	}

	// Cache file name is the MD5 of the url, headers, params and JSON body
	private String cacheFileName() {
		// Pairs are appended as name then value with no separator: url "u" with header ("a","b")
		// gives the key "uab" before hashing.
		String key = this.url;
		
		if (this.headers != null) {			
			for (Iterator iter = this.headers.iterator(); iter.hasNext(); ) {
			    NameValuePair pair = (NameValuePair) iter.next();
			    
			    key += pair.getName() + pair.getValue();
			}
		}
		
		if (this.params != null) {			
			for (Iterator iter = this.params.iterator(); iter.hasNext(); ) {
			    NameValuePair pair = (NameValuePair) iter.next();
			    key += pair.getName() + pair.getValue();
			}
		}
		
		if (this.jsonBody != null) {
			key += this.jsonBody.toString();
		}
		
		String fileName = null;
		
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			md5.update(key.getBytes());
			// Signum 1 keeps the hash positive; toString(16) drops leading zeros, so a name can be
			// shorter than 32 hex digits.
			BigInteger hash = new BigInteger(1,md5.digest());
			
			fileName = hash.toString(16) + ".cache";
		} catch (NoSuchAlgorithmException e) {
			// On failure fileName stays null and the cache path ends in "null".
			e.printStackTrace();
		}
		
		return fileName;
	}
	// Cache file layout: response code, data length, data bytes
	final void writeCache(String responseData, int responseCode) {
		String cacheFilePath = this.cacheDir + "/" + this.cacheFileName();
		
		File folder = new File(this.cacheDir);
		
		// The folder is not created here; if it is missing nothing is written and later reads
		// miss.
		if (folder.exists()) {
			ObjectOutputStream out = null;
			
	        try {
	        	// ObjectOutputStream first writes its own stream header, which the
	        	// ObjectInputStream in readCache expects to find.
	        	out = new ObjectOutputStream(new FileOutputStream(cacheFilePath));
	        	
	        	out.writeInt(responseCode);
	        	// Bytes use the platform default charset, matching new String(bytes) in readCache.
	        	// For "ok" with code 200 the file holds 200, then 2, then two bytes.
	        	byte[] data = responseData.getBytes();
	        	out.writeInt(data.length);
	        	out.write(data);
	        } catch (IOException e) {
	        	e.printStackTrace();
	        } finally {
	        	if (out != null) {
	        		try {
	        			out.flush();
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	
	        	if (out != null) {
		            try {
		            	out.close();
		            } catch (Exception e) {
		            	e.printStackTrace();
		            }
	        	}
	        }
		}
	}

	private JSONObject readCache(long cacheMaxAge) {
		JSONObject cached = null;
		String cacheFilePath = this.cacheDir + "/" + this.cacheFileName();
		
		File f = new File(cacheFilePath);
		
		if (f.exists()) {
			ObjectInputStream in = null;
			
			try {		
				// Example: with cacheMaxAge 60000 and a file modified at 1,000,000 ms, a read at
				// 1,050,000 uses it, while one at 1,070,000 deletes it and returns null.
				if (f.lastModified() + cacheMaxAge < System.currentTimeMillis()) {
					f.delete();
				} else {

					in = new ObjectInputStream(new FileInputStream(cacheFilePath));
					int responseCode = in.readInt();
					int length = in.readInt();
					byte[] bytes = new byte[length];
					in.readFully(bytes, 0, length);
					
					// The entry is only wrapped when a callback exists; otherwise cached stays
					// null even though the file was read.
					if (this.callback != null) {		

						cached = new JSONObject();
						
						try {
							String data = new String(bytes);
							cached.put("responseData", data);
							cached.put("responseCode", responseCode);
						} catch (JSONException e) {
							e.printStackTrace();
							cached = null;
						}
					}
					
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}
		
		return cached;
	}
	/**
	 * Joins lines without separators and returns null on a read failure, which both tasks turn
	 * into an IOException.
	 */
	String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
         
        try {
             while ((line = reader.readLine()) != null) {
                  sb.append(line);
             }
        } catch (Exception e) {
             e.printStackTrace();
             
             return null;
        }
         
        return sb.toString();
  }
}
