/*
 * Transcribes one audio file by uploading it to the remote service at HOST, polling until the
 * order ends, and passing the recognised text to a listener on the Android main thread. The
 * constructor starts a background thread that calls upload(), pulls content.orderId out of the
 * reply, and hands it to getResult(). Gson maps each poll reply onto Root, Content and OrderInfo,
 * and maps each lattice entry's json_1best text onto STRoot, St, Rt, Ws and Cw, whose words are
 * concatenated. Any exception in that thread goes to fail(), which reports an empty text with
 * failType -1. The listener field is read only when the callback runs, so it must be set before
 * then.
 */
package com.smart.bing.xunfei.utils;

import android.os.Handler;
import android.os.Looper;

import cn.hutool.json.JSON;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.google.gson.Gson;
import com.smart.bing.xunfei.sign.LfasrSignature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class XunfeiRequest{
    /**
     * The system property xunfei.url, when set, replaces the built-in host for both the upload and
     * the getResult URLs.
     */
    private static final String HOST = System.getProperty("xunfei.url", "https://raasr.xfyun.cn");


    // 应用appid
    private static final String appid = "YOUR_APP_ID";
    // 秘钥keySecret
    private static final String keySecret = "YOUR_KEY_SECRET";

    /**
     * One Gson instance is shared by every request object; Gson is thread-safe, so concurrent
     * background threads can use it.
     */
    private static final Gson gson = new Gson();

    private String AUDIO_FILE_PATH ;
    /**
     * Work begins as soon as the object is built, so setiXunfeiRequest should follow right away; a
     * listener set after the result is posted never hears of it.
     */
    public XunfeiRequest(String AUDIO_FILE_PATH) throws Exception {
        this.AUDIO_FILE_PATH = AUDIO_FILE_PATH;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String upload = upload();
                    // The reply is unescaped before parsing so that JavaScript-style escapes in it
                    // become literal characters.
                    upload= StringEscapeUtils.unescapeJavaScript(upload);
                    JSON entries = JSONUtil.parse(upload);
                    // If the reply has no content.orderId, String.valueOf turns the null into the
                    // text "null", and that is what getResult polls with.
                    String ByPath = String.valueOf(JSONUtil.getByPath(entries, "content.orderId"));
                    getResult(ByPath);
                } catch (SignatureException e) {
                    e.printStackTrace();
                    fail();
                } catch (Exception e) {
                    e.printStackTrace();
                    fail();
                }
            }
        }).start();
    }

    /**
     * Null means the result is posted but dropped, because both callbacks check it before calling.
     */
    IXunfeiRequest iXunfeiRequest;


    /**
     * Builds the signed query for the upload endpoint and streams the file body, returning the raw
     * reply text.
     */
    private String upload() throws SignatureException, FileNotFoundException {
        HashMap<String, Object> stringObjectHashMap = new HashMap<String, Object>(16);
        File file = new File(AUDIO_FILE_PATH);
        String filename = file.getName();
        // A missing file gives length 0 here, but the FileInputStream below then throws
        // FileNotFoundException, which ends in fail().
        long fileSize = file.length();

        stringObjectHashMap.put("appId", appid);
        stringObjectHashMap.put("fileSize", fileSize);
        stringObjectHashMap.put("fileName", filename);
        stringObjectHashMap.put("duration", "200");
        // signa and ts come from the same LfasrSignature object, so the timestamp sent matches the
        // one that was signed.
        LfasrSignature lfasrSignature = new LfasrSignature(appid, keySecret);
        stringObjectHashMap.put("signa", lfasrSignature.getSigna());
        stringObjectHashMap.put("ts", lfasrSignature.getTs());

        String paramString = HttpUtil.parseMapToPathParam(stringObjectHashMap);
        System.out.println("upload paramString:" + paramString);
        String uploadUrl = HOST + "/v2/api/upload?" + paramString;
        System.out.println("upload_url:" + uploadUrl);
        // 上传音频文件，获取订单标识
        FileInputStream fileInputStream = new FileInputStream(file);
        String response = HttpUtil.iflyrecUpload(uploadUrl, fileInputStream);
        System.out.println("upload response:" + response);
        return response;
    }

    /**
     * Builds the query URL once, so every poll reuses the same signa and ts, then loops until the
     * order ends and posts the joined text with the order's failType.
     */
    private void getResult(String orderId) throws SignatureException, InterruptedException, IOException {
        HashMap<String, Object> stringObjectHashMap = new HashMap<String, Object>(16);
        stringObjectHashMap.put("orderId", orderId);
        LfasrSignature lfasrSignature = new LfasrSignature(appid, keySecret);
        stringObjectHashMap.put("signa", lfasrSignature.getSigna());
        stringObjectHashMap.put("ts", lfasrSignature.getTs());
        stringObjectHashMap.put("appId", appid);
        // resultType值为transfer或predict,如果为predict，则同时会返回语音标签相关信息。
        stringObjectHashMap.put("resultType", "transfer,predict");
        String get_result_url = HOST + "/v2/api/getResult?" + HttpUtil.parseMapToPathParam(stringObjectHashMap);
        System.out.println("\nget_result_url:" + get_result_url);
        // 循环调用获取订单结果


        StringBuilder resultText = new StringBuilder();
        Root jsonParse = null;
        // There is no retry limit; the loop ends only on status 4 or -1 or on an exception. For
        // example, statuses 3, 3, 4 cost three requests and two 5-second sleeps, since break skips
        // the final sleep.
        while (true) {
            // 获取结果
            String result = HttpUtil.iflyrecGet(get_result_url);
            // A reply without content or orderInfo makes the field access below throw a
            // NullPointerException, which reaches the constructor's catch and fail().
            jsonParse = gson.fromJson(result, Root.class);

            // 转写结果展示
            if (jsonParse.content.orderInfo.status == 4 || jsonParse.content.orderInfo.status == -1) {
                System.out.println("订单完成:" + result);
                // A null or empty orderResult skips parsing, so the listener still gets called,
                // with empty text and the order's failType.
                if(jsonParse.content.orderResult != null && !jsonParse.content.orderResult.equals("")){
                    // orderResult is itself JSON text; its lattice array holds entries whose
                    // json_1best field is another JSON string, parsed by Gson into STRoot.
                    JSONObject orderResultJson = new JSONObject(jsonParse.content.orderResult);
                    JSONArray lattices = (JSONArray) orderResultJson.get("lattice");
                    for (Object obj: lattices) {
                        JSONObject latticesObject = new JSONObject(obj);
                        String json_1best = (String) latticesObject.get("json_1best");
                        STRoot stRoot = gson.fromJson(json_1best, STRoot.class);
                        List<Rt> rtList = stRoot.getSt().getRt();

                        // Words are appended in order of lattice, then rt, then ws, then cw, with
                        // no separator. For example, two ws entries with cw words "你" and "好" give
                        // "你好". Every cw in a ws is appended, not only the first.
                        for (Rt rt: rtList) {
                            Iterator<Ws> wsIterator = rt.getWs().iterator();
                            while (wsIterator.hasNext()) {
                                List<Cw> cwList = wsIterator.next().getCw();
                                for (Cw cw : cwList) {
                                    resultText.append(cw.getW());
                                }
                            }
                        }
                    }


                    System.out.println("resultText:"+resultText.toString());
                }
                break;

            } else {
                System.out.println("进行中...，状态为:" + jsonParse.content.orderInfo.status);
            }
            //noinspection BusyWait
            Thread.sleep(5000);
        }

        // The handler targets the main looper, so the listener runs on the UI thread whichever
        // thread posts it.
        Handler handler = new Handler(Looper.getMainLooper());
        // The lambda below needs an effectively final reference, and jsonParse is reassigned in
        // the loop.
        Root finalJsonParse = jsonParse;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iXunfeiRequest != null) {
                            iXunfeiRequest.getXunfeiResult(resultText.toString(), finalJsonParse.content.orderInfo.failType);
                        }
                    }
                });
            }
        }).start();



    }

    /**
     * A failed upload or poll gives the listener an empty result on the main thread, as an order
     * that ended without text does.
     */
    private void fail() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (iXunfeiRequest != null) {
                iXunfeiRequest.getXunfeiResult("", -1);
            }
        });
    }

    /**
     * Replaces any earlier listener; the background thread reads the field only when it posts the
     * result.
     */
    public void setiXunfeiRequest(IXunfeiRequest iXunfeiRequest) {
        this.iXunfeiRequest = iXunfeiRequest;
    }

    /**
     * result is the concatenated text, or empty; failType is the order's failType, or -1 when
     * fail() reports an exception.
     */
    public interface IXunfeiRequest{
        public void getXunfeiResult(String result, int failType);
    }
    /**
     * Gson target for the content object of a poll reply; getResult reads only orderInfo and
     * orderResult.
     */
    public class Content {
        private OrderInfo orderInfo;
        /**
         * Holds nested JSON as a string, not an object, which is why getResult parses it
         * separately.
         */
        private String orderResult;
        private int taskEstimateTime;

        public void setOrderInfo(OrderInfo orderInfo) {
            this.orderInfo = orderInfo;
        }

        public OrderInfo getOrderInfo() {
            return orderInfo;
        }

        public void setOrderResult(String orderResult) {
            this.orderResult = orderResult;
        }

        public String getOrderResult() {
            return orderResult;
        }

        public void setTaskEstimateTime(int taskEstimateTime) {
            this.taskEstimateTime = taskEstimateTime;
        }

        public int getTaskEstimateTime() {
            return taskEstimateTime;
        }

    }
    /**
     * One candidate word; getResult appends only w.
     */
    public class Cw {
        private String w;
        private String wp;
        private String wc;

        public void setW(String w) {
            this.w = w;
        }

        public String getW() {
            return w;
        }

        public void setWp(String wp) {
            this.wp = wp;
        }

        public String getWp() {
            return wp;
        }

        public void setWc(String wc) {
            this.wc = wc;
        }

        public String getWc() {
            return wc;
        }

    }
    /**
     * A word slot whose cw list holds its candidates.
     */
    public class Ws {
        private List<Cw> cw;
        private int wb;
        private int we;

        public void setCw(List<Cw> cw) {
            this.cw = cw;
        }

        public List<Cw> getCw() {
            return cw;
        }

        public void setWb(int wb) {
            this.wb = wb;
        }

        public int getWb() {
            return wb;
        }

        public void setWe(int we) {
            this.we = we;
        }

        public int getWe() {
            return we;
        }

    }
    /**
     * A sentence or segment made of ws slots.
     */
    public class Rt {
        private List<Ws> ws;

        public void setWs(List<Ws> ws) {
            this.ws = ws;
        }

        public List<Ws> getWs() {
            return ws;
        }

    }
    /**
     * Gson target for a json_1best string, whose top-level st object carries the segments.
     */
    public class STRoot {
            private St st;

            public void setSt(St st) {
                this.st = st;
            }

            public St getSt() {
                return st;
            }

        }
    /**
     * Gson target for the whole poll reply; only content is read.
     */
    public class Root {
        private String code;
        private String descInfo;
        private Content content;

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setDescInfo(String descInfo) {
            this.descInfo = descInfo;
        }

        public String getDescInfo() {
            return descInfo;
        }

        public void setContent(Content content) {
            this.content = content;
        }

        public Content getContent() {
            return content;
        }

    }
    /**
     * status 4 or -1 ends the poll loop; failType is handed to the listener unchanged.
     */
    public class OrderInfo {
        private String orderId;
        private int failType;
        private int status;
        private int originalDuration;
        private int realDuration;
        private long expireTime;

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setFailType(int failType) {
            this.failType = failType;
        }

        public int getFailType() {
            return failType;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setOriginalDuration(int originalDuration) {
            this.originalDuration = originalDuration;
        }

        public int getOriginalDuration() {
            return originalDuration;
        }

        public void setRealDuration(int realDuration) {
            this.realDuration = realDuration;
        }

        public int getRealDuration() {
            return realDuration;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public long getExpireTime() {
            return expireTime;
        }

    }
    /**
     * Only rt is read while building the text.
     */
    public class St {
         private String bg;
         private String ed;
         private String pa;
         private String rl;
         private String sc;
         private List<Rt> rt;

         public void setSc(String sc) {
             this.sc = sc;
         }

         public String getSc() {
             return sc;
         }

         public void setPa(String pa) {
             this.pa = pa;
         }

         public String getPa() {
             return pa;
         }

         public void setRt(List<Rt> rt) {
             this.rt = rt;
         }

         public List<Rt> getRt() {
             return rt;
         }

         public void setBg(String bg) {
             this.bg = bg;
         }

         public String getBg() {
             return bg;
         }

         public void setRl(String rl) {
             this.rl = rl;
         }

         public String getRl() {
             return rl;
         }

         public void setEd(String ed) {
             this.ed = ed;
         }

         public String getEd() {
             return ed;
         }

     }
}
