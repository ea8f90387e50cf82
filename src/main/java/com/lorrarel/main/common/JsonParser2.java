/*
 * Converts server JSON responses and custom IM message payloads into app beans. Each message
 * helper first calls isCustomMessage to require a custom-element message. It then decodes the
 * element's bytes with the platform default charset and looks for marker substrings anywhere in
 * the text before any JSON parsing. The response parsers each build a fresh result object or list
 * and print JSON errors instead of throwing them, so callers get an empty or partly filled result.
 * The class keeps no state, so its static methods can be called in any order.
 */
package com.lorrarel.main.common;

import android.text.TextUtils;

import com.lorrarel.main.bean.AdvertiseInfo;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.RankInfo;
import com.lorrarel.main.bean.SubLabelsAnchor;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.VideoRoomBean;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.qcloud.tim.uikit.bean.TalkBean;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser2 {

    /**
     * Returns the faceUrl field of a custom-face payload. It returns an empty string when the
     * message is not custom, a marker is missing, the data is not valid JSON or faceUrl is empty.
     * For example {"msgType":"jximCustomFace","faceUrl":"u"} yields "u".
     */
    public static String getCustomFaceUrl(ChatMessageInfo info){
        String faceUrl="";
        if(isCustomMessage(info)){
            V2TIMCustomElem customElem=info.getTimMessage().getCustomElem();
            if(customElem!=null){
                try {
                    String toSetCustomData=new String(customElem.getData());
                    // The marker test is a plain substring match on the raw text, so both words
                    // may sit in any field or value, not only as the msgType value. Payloads that
                    // fail it are never parsed.
                    if (!TextUtils.isEmpty(toSetCustomData)&&toSetCustomData.contains("msgType")&&toSetCustomData.contains("jximCustomFace")){
                        JSONObject jsonObject = new JSONObject(toSetCustomData);
                        if (!TextUtils.isEmpty(jsonObject.optString("faceUrl"))) {
                            faceUrl=jsonObject.optString("faceUrl");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return faceUrl;
    }

    /**
     * Uses the same substring markers as getCustomFaceUrl but parses no JSON. It can therefore
     * return true for a payload that getCustomFaceUrl fails to parse and answers with an empty
     * string.
     */
    public static boolean isCustomFaceMessage(ChatMessageInfo info){
        boolean result=false;
        try {
            if(isCustomMessage(info)){
                V2TIMCustomElem customElem=info.getTimMessage().getCustomElem();
                if(customElem!=null){
                    String toSetCustomData=new String(customElem.getData());
                    if (!TextUtils.isEmpty(toSetCustomData)&&toSetCustomData.contains("msgType")&&toSetCustomData.contains("jximCustomFace")){
                        result=true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Gate for every message helper in this class: true only for a non-null message with message
     * type 128 whose underlying IM message exists and has element type 2. Because it checks
     * getTimMessage() for null, callers may dereference it right after a true result.
     */
    public  static boolean isCustomMessage(ChatMessageInfo info){
        return info!=null&&info.getMsgType()==128&& info.getTimMessage()!=null
                &&info.getTimMessage().getElemType()== 2;
    }

    /**
     * True when the payload text contains both msgType and shortVideoShare. parseVideoShare uses
     * the same test, so a true result means that parsing will at least be attempted.
     */
    public static boolean isVideoShareMessage(ChatMessageInfo info){
        boolean result=false;
        try{
            if(isCustomMessage(info)){
                V2TIMCustomElem customElem=info.getTimMessage().getCustomElem();
                if(customElem!=null){
                    String toSetCustomData=new String(customElem.getData());
                    if (!TextUtils.isEmpty(toSetCustomData)&&toSetCustomData.contains("msgType")&&toSetCustomData.contains("shortVideoShare")){
                        result=true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same check as isVideoShareMessage with the livingRoomShare marker, matching the test in
     * parseRoomShare. Here only the decoding sits inside the try.
     */
    public static boolean isRoomShareMessage(ChatMessageInfo info){
        boolean result=false;
        if(isCustomMessage(info)){
            V2TIMCustomElem customElem=info.getTimMessage().getCustomElem();
            if(customElem!=null){
               try{
                   String toSetCustomData=new String(customElem.getData());
                   if (!TextUtils.isEmpty(toSetCustomData)&&toSetCustomData.contains("msgType")&&toSetCustomData.contains("livingRoomShare")){
                       result=true;
                   }
               }catch (Exception e){
                   e.printStackTrace( );
               }

            }
        }
        return result;
    }

    /**
     * Unlike the other checks, this one needs only the substring msgVoiceTpye, spelled as it
     * stands, and no msgType marker.
     */
    public static boolean isVoiceMessage(ChatMessageInfo info){
        boolean result=false;
        try{
            if(isCustomMessage(info)){
                V2TIMCustomElem customElem=info.getTimMessage().getCustomElem();
                if(customElem!=null){
                    String toSetCustomData=new String(customElem.getData());
                    if (!TextUtils.isEmpty(toSetCustomData)&&toSetCustomData.contains("msgVoiceTpye")){
                        result=true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解析分享的短视频数据
     * @param info
     * @return
     */
    public static VideoRoomBean.VideoInfo parseVideoShare(ChatMessageInfo info){
        // Always returns a new, non-null VideoInfo. When the message does not match or parsing
        // fails, its fields keep their default values.
        VideoRoomBean.VideoInfo videoInfo=new VideoRoomBean.VideoInfo();
        if(isCustomMessage(info)){
            V2TIMCustomElem customElem=info.getTimMessage().getCustomElem();
            if(customElem!=null){
                try{
                    String data=new String(customElem.getData());
                    if (!TextUtils.isEmpty(data)&&data.contains("msgType")&&data.contains("shortVideoShare")){
                        JSONObject jsonObject = new JSONObject(data);
                        String videoId = jsonObject.optString("videoId");
                        String imageUrl= jsonObject.optString("imageUrl");
                        String videoUrl= jsonObject.optString("videoUrl");
                        // The URLs are set before the id is parsed. A non-numeric videoId such as
                        // "abc" throws inside the try and leaves the URLs filled but the id unset,
                        // while "42" sets id 42.
                        videoInfo.setVideourl(videoUrl);
                        videoInfo.setImageurl(imageUrl);
                        if (!TextUtils.isEmpty(videoId)) {
                            videoInfo.setVideoid((Integer.parseInt(videoId)));
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        return videoInfo;
    }

    /**
     * 解析直播间分享的数据
     * @param info
     * @return
     */
    public static AnchorInfo parseRoomShare(ChatMessageInfo info){
        // Always returns a new AnchorInfo, which stays empty when the message is not a room share.
        AnchorInfo anchorInfo=new AnchorInfo();
        if(isCustomMessage(info)){
            V2TIMCustomElem customElem=info.getTimMessage().getCustomElem();
            if(customElem!=null){
                try{
                    String roomShareData=new String(customElem.getData());
                    if (!TextUtils.isEmpty(roomShareData)&&roomShareData.contains("msgType")&&roomShareData.contains("livingRoomShare")){
                        JSONObject jsonObject = new JSONObject(roomShareData);
                        String roomId = jsonObject.optString("roomId");
                        String roomType = jsonObject.optString("roomType");
                        // The room id stays a string, but roomType must parse as an int. If
                        // roomType is, say, "x", the rid set just before is kept and the exception
                        // is only printed.
                        if (!TextUtils.isEmpty(roomId)) {
                            anchorInfo.setRid((roomId));
                        }
                        if (!TextUtils.isEmpty(roomType)) {
                            anchorInfo.setRoomType(Integer.parseInt(roomType));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        return anchorInfo;
    }

	/**
	 * Reads the data array of the response into AdvertiseInfo items in array order. The list is
	 * empty when data is missing, empty or not an array, or when the text is not valid JSON.
	 */
	public static List<AdvertiseInfo> parseAdvertises(String string) {
		List<AdvertiseInfo> advertises=new ArrayList<AdvertiseInfo>();
		try {
			JSONObject jsonObject = new JSONObject(string);
			// optString renders an array as its JSON text, so this guard passes for any non-empty
			// value. optJSONArray below then returns null if data is not an array.
			if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
				JSONArray jsonArray=jsonObject.optJSONArray("data");
				if (jsonArray!=null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 =jsonArray.optJSONObject(i);
						AdvertiseInfo advertise=new AdvertiseInfo();
						String id=jsonObject2.optString("id");
						String focus_pic_url=jsonObject2.optString("focus_pic_url");
						String focus_link_url=jsonObject2.optString("focus_link_url");
						String focus_link_url_f=jsonObject2.optString("focus_link_url_f");
						String focus_title=jsonObject2.optString("focus_title");
						String focus_type=jsonObject2.optString("focus_type");
						String filter=jsonObject2.optString("filter");
						String focus_pic_url_big=jsonObject2.optString("focus_pic_url_big");
						String focus_kind=jsonObject2.optString("focus_kind");
						String focus_rid=jsonObject2.optString("focus_rid");
						String mobile_find_url=jsonObject2.optString("mobile_find_url");
						String download_url=jsonObject2.optString("download_url");
						String package_name=jsonObject2.optString("package_name");
						String open_name=jsonObject2.optString("open_name");
						int loop_time=jsonObject2.optInt("loop_time");
						advertise.setId(id);
						advertise.setFocus_pic_url(focus_pic_url);
						advertise.setFocus_link_url(focus_link_url);
						advertise.setFocus_link_url_f(focus_link_url_f);
						advertise.setFocus_title(focus_title);
						// A missing or empty focus_type, focus_kind or focus_rid becomes -1. A
						// non-numeric value throws NumberFormatException, which is caught and ends
						// parsing; the ads read before it are returned. A missing loop_time becomes 0.
						advertise.setFocus_type(!TextUtils.isEmpty(focus_type)?Integer.parseInt(focus_type):-1);
						advertise.setFilter(filter);
						advertise.setFocus_pic_url_big(focus_pic_url_big);
						advertise.setFocus_kind(!TextUtils.isEmpty(focus_kind)?Integer.parseInt(focus_kind):-1);
						advertise.setFocus_rid(!TextUtils.isEmpty(focus_rid)?Long.parseLong(focus_rid):-1L);
						advertise.setMobile_find_url(mobile_find_url);
						advertise.setDownload_url(download_url);
						advertise.setPackage_name(package_name);
						advertise.setOpen_name(open_name);
						advertise.setLoop_time(loop_time);
						advertises.add(advertise);
					}
				}
			}
			
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return advertises;
	}

	/**
	 * Returns a non-null UploadToken. Token and key are copied from the data object, as empty
	 * strings when those keys are absent, and stay unset if data is missing or the text is not
	 * JSON.
	 */
	public static UploadToken parseUploadToken(String string) {
		UploadToken uploadToken1=new UploadToken();
		JSONObject object;
		try {
			object = new JSONObject(string);
			JSONObject dataObject =object.optJSONObject("data");
			if (dataObject!=null) {
				String token=dataObject.optString("token");
				String key=dataObject.optString("key");
				uploadToken1.setKey(key);
				uploadToken1.setToken(token);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uploadToken1;
	}

	/** Same as {@link #parseAnchors}. */
	public static ArrayList<AnchorInfo> parseAnchorList(JSONArray list) {
		return parseAnchors(list);
	}

	/**
	 * Maps each element of the array to an AnchorInfo in order. Elements are read with
	 * getJSONObject and headimage120 with getString, which throw when an element is not an object
	 * or the image key is absent. The catch then stops the loop and the anchors built so far are
	 * returned. All other fields fall back to empty strings or 0.
	 */
	public static ArrayList<AnchorInfo> parseAnchors(JSONArray list) {
		ArrayList<AnchorInfo> anchors=new ArrayList<AnchorInfo>();
		try {
			for (int i = 0; i < list.length(); i++) {
				AnchorInfo anchor =new AnchorInfo();
				JSONObject object2 = list.getJSONObject(i);
				String usercount=object2.optString("usercount");
				String nickname=object2.optString("nickname");
				String rid=object2.optString("rid");
				String uid=object2.optString("uid");
				String headimage=object2.getString("headimage120");
				int luckBagIdent=object2.optInt("luckBagIdent");
				String subTagStr = object2.optString("subTag");
				// The non-empty string check rejects a missing or empty subTag. optJSONObject then
				// rejects values that are not objects, so a plain string tag leaves the sub tag
				// unset.
				if (!TextUtils.isEmpty(subTagStr)) {
					JSONObject jsonObject = object2.optJSONObject("subTag");
					if (jsonObject != null) {
						String name = jsonObject.optString("name");
						String tagImg=jsonObject.optString("tagImg");
						String color=jsonObject.optString("color");
						String coverImg=jsonObject.optString("coverImg");
						String bkImg=jsonObject.optString("bkImg");

						SubLabelsAnchor subLabelsAnchor=new SubLabelsAnchor();
						subLabelsAnchor.setName(name);
						subLabelsAnchor.setTagImg(tagImg);
						subLabelsAnchor.setColor(color);
						subLabelsAnchor.setCoverImg(coverImg);
						subLabelsAnchor.setBkImg(bkImg);
						anchor.setSubTag(subLabelsAnchor);

					}
				}

				// mainTag follows the same rules as subTag and fills its own SubLabelsAnchor.
				String mainTagStr = object2.optString("mainTag");
				if (!TextUtils.isEmpty(mainTagStr)) {
					JSONObject jsonObject = object2.optJSONObject("mainTag");
					if (jsonObject != null) {
						String name = jsonObject.optString("name");
						String tagImg=jsonObject.optString("tagImg");
						String color=jsonObject.optString("color");
						String coverImg=jsonObject.optString("coverImg");
						String bkImg=jsonObject.optString("bkImg");

						SubLabelsAnchor subLabelsAnchor=new SubLabelsAnchor();
						subLabelsAnchor.setName(name);
						subLabelsAnchor.setTagImg(tagImg);
						subLabelsAnchor.setColor(color);
						subLabelsAnchor.setCoverImg(coverImg);
						subLabelsAnchor.setBkImg(bkImg);
						anchor.setMainTag(subLabelsAnchor);
					}
				}

				// optInt yields 0 for missing or non-numeric values, so tagImgId, tag, roomType
				// and the red-pack flag default to 0.
				int tagImgId=object2.optInt("tagImgId");
				int tag=object2.optInt("tag");
				String phonehallposter=object2.optString("phonehallposter");
				int roomType=object2.optInt("roomType");
				/**
				 * 身份标签名称
				 */
				String identityLabelName=object2.optString("identity_label_name");
				/**
				 * 是否存在红包
				 */
				int existRedpacks = object2.optInt("exist_redpacks");

				anchor.setUid(uid);
				anchor.setUsercount(usercount);
				anchor.setNickname(nickname);
				anchor.setRid(rid);
				anchor.setTagId(tagImgId);
				anchor.setTag(tag);
				anchor.setPhonehallposter(phonehallposter);
				anchor.setHeadimage120(headimage);
				anchor.setRoomType(roomType);
				anchor.setIdentityLabelName(identityLabelName);
				anchor.setExistRedpacks(existRedpacks);
				anchor.setLuckBagIdent(luckBagIdent);
				anchors.add(anchor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return anchors;
	}

	
	/**
	 * Follows the path data, then list, in the response and turns each list element into a
	 * RankInfo in server order. A missing level or unparseable text yields an empty list.
	 */
	public static List<RankInfo> parseRankList(String string) {
		List<RankInfo> rankInfos=new ArrayList<RankInfo>();
		try {
			JSONObject jsonObject = new JSONObject(string);
			if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
				JSONObject jsonObject2=jsonObject.optJSONObject("data");
				if (jsonObject2!=null&&!TextUtils.isEmpty(jsonObject2.optString("list"))) {
					JSONArray array=jsonObject2.optJSONArray("list");
					if (array!=null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject3 =array.optJSONObject(i);
							RankInfo rankInfo=new RankInfo();
							String headimage=jsonObject3.optString("headimage120");
							String nickname=jsonObject3.optString("nickname");
							String uid=jsonObject3.optString("uid");
							String rid=jsonObject3.optString("rid");
							// status, score, follow and identity are kept as the strings the
							// server sent. Only roomType is read as a number, and it is 0 when
							// absent.
							String status=jsonObject3.optString("status");
							String score=jsonObject3.optString("score");
							String follow=jsonObject3.optString("follow");
							String headframe=jsonObject3.optString("headframe");
							String identity=jsonObject3.optString("identity");
							int roomType=jsonObject3.optInt("roomType");
							rankInfo.setHeadimage120(headimage);
							rankInfo.setNickname(nickname);
							rankInfo.setUid(uid);
							rankInfo.setRid(rid);
							rankInfo.setStatus(status);
							rankInfo.setScore(score);
							rankInfo.setFollow(follow);
							rankInfo.setHeadframe(headframe);
							rankInfo.setIdentity(identity);
							rankInfo.setRoomType(roomType);
							rankInfos.add(rankInfo);
						}
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rankInfos;
	}

	/**
	 * Copies talk, id and identifier from the data object into a new TalkBean, each only when
	 * present and non-empty. Absent fields therefore keep the bean's defaults and are never
	 * overwritten with empty strings.
	 */
	public static TalkBean parseTalk(String string) {
		TalkBean talkBean1=new TalkBean();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			JSONObject jsonObject2 =jsonObject.optJSONObject("data");
			if (jsonObject2!=null&&!TextUtils.isEmpty(jsonObject2.optString("talk"))) {
				String talk=jsonObject2.optString("talk");
				talkBean1.setTalk(talk);
			}
			if (jsonObject2!=null&&!TextUtils.isEmpty(jsonObject2.optString("id"))) {
				String id=jsonObject2.optString("id");
				talkBean1.setId(id);
			}
			if (jsonObject2!=null&&!TextUtils.isEmpty(jsonObject2.optString("identifier"))) {
				String identifier=jsonObject2.optString("identifier");
				talkBean1.setIdentifier(identifier);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return talkBean1;
	}

}
