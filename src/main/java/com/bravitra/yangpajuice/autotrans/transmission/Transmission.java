/*
 * Talks to a Transmission daemon over its JSON RPC interface: lists torrents, adds one from a
 * magnet or URL, and stops and removes torrents. The constructor fixes the RPC URL and the Basic
 * auth value once. Every request then goes through tran, which first calls getSessionID to get a
 * session id from a 409 reply and sends it with the real request, so each RPC costs two HTTP round
 * trips. Most methods log failures and return empty, partial, null or default results instead of
 * throwing.
 */
package com.bravitra.yangpajuice.autotrans.transmission;

import android.util.Log;

import com.bravitra.yangpajuice.autotrans.common.CommonUtil;
import com.bravitra.yangpajuice.autotrans.constants.TransmissionConstants;
import com.bravitra.yangpajuice.autotrans.item.TransBasicItem;
import com.bravitra.yangpajuice.autotrans.item.TransStatus;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Transmission {
    private static final String LOG_TAG = "Transmission";
    /**
     * Connect and read timeout in milliseconds, applied only by checkUrl; tran and getSessionID
     * set none.
     */
    private final int TIMEOUT_VALUE = 3000;
    /**
     * The credentials as "id:pw" passed through CommonUtil.getEncodedString for the Basic
     * Authorization header; empty if that call throws.
     */
    private final String encodedIdPw;
    private final String id;
    private final String pw;
    private final String url;

    public Transmission(String serverUrl, String id, String pw) {
        String encodedIdPw1 = "";
        this.id = id;
        this.pw = pw;
        if(!serverUrl.endsWith("/")) {
            serverUrl += "/";
        }

        if(!serverUrl.endsWith("transmission/rpc/")) {
            serverUrl += "transmission/rpc/";
        }

        this.url = serverUrl;

        try {
            encodedIdPw1 = CommonUtil.getEncodedString(this.id + ":" + this.pw);
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }

        this.encodedIdPw = encodedIdPw1;
    }

    /**
     * Sends a POST without a session id and reports true only for a 409 reply; any other code, a
     * timeout or an empty URL gives false.
     */
    public boolean checkUrl() {
        boolean result = false;
        HttpURLConnection connection = null;

        try {
            if(this.url == null) {
                return false;
            }

            if(this.url.length() != 0) {
                URL rpcUrl = new URL(this.url);
                connection = (HttpURLConnection)rpcUrl.openConnection();
                connection.setConnectTimeout(TIMEOUT_VALUE);
                connection.setReadTimeout(TIMEOUT_VALUE);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-type", "application/json");
                connection.setRequestProperty("Authorization", "Basic " + this.encodedIdPw);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                // Opening the output stream connects without writing a body, so the daemon sees an
                // empty POST.
                connection.getOutputStream();
                // A reachable Transmission RPC answers 409 when no session id is sent
                if(connection.getResponseCode() != 409) {
                    throw new Exception();
                }

                result = true;
                return result;
            }

            return false;
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            return result;
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Requests torrent-get with six fields and turns each entry of arguments.torrents into a
     * TransInfo. Any failure, such as a reply without arguments, ends the loop and returns the
     * torrents built so far, possibly none.
     */
    public List<TransInfo> getAllList() {
        JSONObject json = new JSONObject();
        JSONObject jstr = new JSONObject();
        JSONArray fields = new JSONArray();
        JSONObject rsp = new JSONObject();
        JSONArray list = new JSONArray();
        List<TransInfo> tlist = new ArrayList<>();

        try {
            fields.add(TransmissionConstants.FIELD_NAME);
            fields.add(TransmissionConstants.FIELD_ID);
            fields.add(TransmissionConstants.FIELD_MAGNETLINK);
            fields.add(TransmissionConstants.FIELD_PERCENTDONE);
            fields.add(TransmissionConstants.FIELD_STATUS);
            fields.add(TransmissionConstants.FIELD_ISFINISHED);
            jstr.put(TransmissionConstants.FIELDS, fields);
            json.put(TransmissionConstants.KEY_METHOD, TransmissionConstants.VALUE_TORRENTGET);
            json.put(TransmissionConstants.KEY_ARGUMENTS, jstr);
            rsp = this.tran(json.toString());
            JSONObject arguments = (JSONObject)rsp.get(TransmissionConstants.KEY_ARGUMENTS);
            list = (JSONArray)arguments.get(TransmissionConstants.KEY_TORRENTS);

            for(int i = 0; i < list.size(); ++i) {
                JSONObject obj = (JSONObject)list.get(i);
                TransBasicItem transItem = new TransBasicItem();
                transItem.setName((String)obj.get(TransmissionConstants.FIELD_NAME));
                transItem.setMagnet((String)obj.get(TransmissionConstants.FIELD_MAGNETLINK));
                transItem.setStatus((Long)obj.get(TransmissionConstants.FIELD_STATUS));
                transItem.setId((Long)obj.get(TransmissionConstants.FIELD_ID));
                transItem.setFinished((Boolean)obj.get(TransmissionConstants.FIELD_ISFINISHED));
                // The JSON parser gives whole numbers as Long and others as Double, so a
                // percentDone of 0 or 1 arrives as Long; any other type leaves percentDone unset.
                Object value = obj.get(TransmissionConstants.FIELD_PERCENTDONE);
                if(value instanceof Double) {
                    transItem.setPercentDone((Double)value);
                } else if(value instanceof Long) {
                    transItem.setPercentDone(((Long)value).doubleValue());
                }

                TransInfo transInfo = new TransInfo(transItem);
                tlist.add(transInfo);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }

        return tlist;
    }

    /**
     * Filters getAllList to torrents whose completion rate has reached 1.0. An exception from one
     * item ends the scan with what was found so far.
     */
    public List<TransInfo> getDownloadCompletedList() {
        List<TransInfo> tList = new ArrayList<>();

        try {
            List<TransInfo> allList = this.getAllList();
            Iterator<TransInfo> iterator = allList.iterator();

            while(iterator.hasNext()) {
                TransInfo transItem = iterator.next();
                if(transItem.DownloadCompleted()) {
                    tList.add(transItem);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }

        return tList;
    }

    public boolean stop(TransInfo transInfo) {
        JSONObject json = new JSONObject();
        JSONObject jstr = new JSONObject();

        try {
            // An already stopped torrent gets no request, and the result is true in every case,
            // including when the RPC fails.
            if(transInfo.getStatus().equals(TransStatus.STOPPED)) {
                return true;
            }

            jstr.put("ids", transInfo.getId());
            json.put(TransmissionConstants.KEY_METHOD, "torrent-stop");
            json.put(TransmissionConstants.KEY_ARGUMENTS, jstr);
            this.tran(json.toString());
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }

        return true;
    }

    /**
     * Removes each item in turn and returns only those the daemon confirmed, in input order.
     */
    public List<TransInfo> remove(List<TransInfo> list) {
        List<TransInfo> rList = new ArrayList<>();

        try {
            for(TransInfo item : list) {
                TransInfo removed = this.remove(item);
                if(removed != null) {
                    rList.add(removed);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }

        return rList;
    }

    public TransInfo remove(TransInfo transInfo) {
        JSONObject rsp = new JSONObject();

        try {
			// The torrent is stopped before removal. The remove request carries only its id, and
			// success is judged by RESULT_SUCCESS appearing anywhere in the reply text.
			stop(transInfo);

            rsp = this.tran("{\"arguments\": { \"ids\": [ " + transInfo.getId() + " ] }, \"method\": \"torrent-remove\" }");
			if (rsp.toString().contains(TransmissionConstants.RESULT_SUCCESS) == true) {
                Log.i(LOG_TAG, "removed = " + transInfo.getName());
				return transInfo;
			}
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }

		// Null means the reply lacked the success text or an exception occurred.
		return null;
    }

    /**
     * Sends one RPC body as UTF-8 and parses the reply. A reply that is not JSON becomes
     * {"result":"fail"}, while a connection or HTTP error gives an empty object, so callers must
     * expect missing keys.
     */
    private JSONObject tran(String info) {
        JSONObject rsp = new JSONObject();
        // A fresh session id is fetched for every call; if that fails, the header is sent with an
        // empty value.
        String sessionID = this.getSessionID();
        HttpURLConnection connection = null;

        try {
            Log.i(LOG_TAG, "Send = " + info);
            URL rpcUrl = new URL(this.url);
            connection = (HttpURLConnection)rpcUrl.openConnection();
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("Authorization", "Basic " + this.encodedIdPw);
            connection.setRequestProperty("X-Transmission-Session-Id", sessionID);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            OutputStream os = connection.getOutputStream();
            os.write(info.getBytes("UTF-8"));
            os.flush();
            // getInputStream throws for an error status such as 409, which lands in the outer
            // catch.
            InputStream is = connection.getInputStream();
            String line = IOUtils.toString(is, "UTF-8");
            Log.i(LOG_TAG, "Recv = " + line);
            JSONParser parser = new JSONParser();

            try {
                rsp = (JSONObject)parser.parse(line);
            } catch (ParseException pe) {
                rsp = new JSONObject();
                rsp.put("result", "fail");
            }

            is.close();
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }

        return rsp;
    }

    /**
     * Provokes a 409 with an empty POST and cuts the id out of the error body: the text after the
     * last "X-Transmission-Session-Id: " (27 characters skipped), minus its final 11 characters.
     * Any other status, or a failure, returns an empty string.
     */
    private String getSessionID() {
        String sessionId = "";
        HttpURLConnection connection = null;

        try {
            URL rpcUrl = new URL(this.url);
            connection = (HttpURLConnection)rpcUrl.openConnection();
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("Authorization", "Basic " + this.encodedIdPw);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.getOutputStream();
            if(connection.getResponseCode() == 409) {
                // The session id is taken from the body of the 409 error page
                InputStream es = connection.getErrorStream();
                String line = IOUtils.toString(es, "UTF-8");
                es.close();
                int pos = line.lastIndexOf("X-Transmission-Session-Id: ");
                sessionId = line.substring(pos + 27);
                pos = sessionId.length();
                sessionId = sessionId.substring(0, pos - 11);
                Log.i(LOG_TAG, "Session ID = " + sessionId);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        } finally {
            if(connection != null) {
                connection.disconnect();
            }

        }

        return sessionId;
    }

    /**
     * Adds a torrent from a magnet link or URL and returns the daemon's id as a string, from
     * either a torrent-added entry or a torrent-duplicate one; a non-success result gives "ERROR".
     * There is no try block, so a reply without the expected entries throws to the caller.
     */
    public String download(String url) {
        JSONObject json = new JSONObject();
        JSONObject jstr = new JSONObject();
        jstr.put("filename", url);
        json.put(TransmissionConstants.KEY_METHOD, "torrent-add");
        json.put(TransmissionConstants.KEY_ARGUMENTS, jstr);
        String info = json.toString();
        JSONObject rsp = this.tran(info);
        if(TransmissionConstants.RESULT_SUCCESS.equals(rsp.get("result"))) {
            JSONObject arguments = (JSONObject)rsp.get(TransmissionConstants.KEY_ARGUMENTS);
            if(arguments.toString().contains("torrent-added")) {
                return ((JSONObject)arguments.get("torrent-added")).get("id").toString();
            } else {
                return ((JSONObject)arguments.get("torrent-duplicate")).get("id").toString();
            }
        } else {
            return "ERROR";
        }
    }
}
