/*
 * Turns the JSON text of server responses into model objects, single values or lists of models.
 * Each public static method parses its own string into a fresh JSONObject, reads a fixed set of
 * keys, and catches JSONException by printing the stack trace. On failure it returns whatever
 * default or partly filled result it had built by then. List parsers mostly read a top-level
 * "returnData" array; a few read it nested under "data". No state is shared between calls, except
 * that parseCoachList reads the object stored under "mine" in App.
 */
package com.landavik.drivercoach.network;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.model.ClassStyle;
import com.landavik.drivercoach.model.Coach;
import com.landavik.drivercoach.model.CoachCard;
import com.landavik.drivercoach.model.CoachDate;
import com.landavik.drivercoach.model.CoachReview;
import com.landavik.drivercoach.model.CoachTime;
import com.landavik.drivercoach.model.FeedBack;
import com.landavik.drivercoach.model.Free;
import com.landavik.drivercoach.model.Income;
import com.landavik.drivercoach.model.Lingqu;
import com.landavik.drivercoach.model.Mall;
import com.landavik.drivercoach.model.Message;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.model.Moshi;
import com.landavik.drivercoach.model.Order;
import com.landavik.drivercoach.model.Pic;
import com.landavik.drivercoach.model.Review;
import com.landavik.drivercoach.model.School;
import com.landavik.drivercoach.model.StudentManager;
import com.landavik.drivercoach.model.TimeTitle;
import com.landavik.drivercoach.model.Version;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 返回状态信息Code
	 * @param json
	 * @return Code
	 */
	public static int parseCodeJson(String json){
		// Zero is the fallback when the text is not a JSON object or has no "code" key, so a
		// caller cannot tell a failed parse from a real code of 0.
		int code = 0;
		try {
			JSONObject jsonObject = new JSONObject(json);
			code = jsonObject.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 返回数据信息data
	 * @param json
	 * @return data
	 */
	public static int parseData(String json){
		// -1 is the fallback for a missing or non-numeric "data" value, which keeps it apart from
		// a real 0 the server might send.
		int msg = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			msg = jsonObject.getInt("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 返回数据信息Url
	 * @param json
	 * @return Url
	 */
	public static String parseurl(String json){
		// Returns an empty string when "url" is absent or the text does not parse, so callers
		// should test for emptiness before using the link.
		String url = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			url = jsonObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 解析版本更新信息Version
	 * @param json
	 * @return Version
	 */
	public static Version parseVersion(String json){
		// The Version is created before the try, so a parse failure still returns an object.
		// Setters run in order, and the first missing key stops the rest. For example, a response
		// lacking "XiangQing" fills id, version and url but leaves detail, versionCode, update,
		// name and imperative at their defaults.
		Version version = new Version();
		try {
			JSONObject jsonObject = new JSONObject(json);
			version.setId(jsonObject.getInt("BanbenId"));
			version.setVersion(jsonObject.getString("Banbenhao"));
			version.setUrl(jsonObject.getString("DownUrl"));
			version.setDetail(jsonObject.getString("XiangQing"));
			version.setVersionCode(jsonObject.getInt("VersionCode"));
			version.setUpdate(jsonObject.getString("Gengxinneirong"));
			version.setName(jsonObject.getString("VersionName"));
			version.setImperative(jsonObject.getInt("IsQiangzhiUpdateApp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 解析针对时间段
	 * @param json
	 * @return
	 */
	public static ArrayList<TimeTitle> parseTimeTitleList(String json){
		ArrayList<TimeTitle> timeTitleList = new ArrayList<TimeTitle>();
		try {
			JSONObject jsonObject = new JSONObject(json); 
			// A response without a "returnData" array yields an empty list. A bad element partway
			// through keeps the entries already added and drops that element and all later ones.
			JSONArray timetitleArray = jsonObject.getJSONArray("returnData");
			for(int i = 0; i < timetitleArray.length(); i++){
				TimeTitle t = new TimeTitle();
				JSONObject timeObj = timetitleArray.getJSONObject(i);
				// "Riqi" becomes the time and "week" the weekday label. Both keys are required for
				// every element.
				t.setTime(timeObj.getString("Riqi"));
				t.setWeek(timeObj.getString("week"));
				timeTitleList.add(t);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return timeTitleList;
	}
	
	/**
	 * 解析评价
	 * @param json
	 * @return
	 */
	public static ArrayList<Review> parseReviewList(String json){
		ArrayList<Review> reviewList = new ArrayList<Review>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray reviewArray = jsonObject.getJSONArray("returnData");
			for(int i = 0; i < reviewArray.length(); i++){
				Review r = new Review();
				JSONObject reviewObj = reviewArray.getJSONObject(i);
				// All four keys are required. The star rating "Xingji" is read as an int, so
				// getInt truncates a fractional value such as 4.5 to 4.
				r.setId(reviewObj.getInt("Jpid"));
				r.setStar(reviewObj.getInt("Xingji"));
				r.setTime(reviewObj.getString("Shijian"));
				r.setContent(reviewObj.getString("Pingjia"));
				
				reviewList.add(r);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reviewList;
	}
	
	/**
	 * 教练评价
	 * @param json
	 * @return
	 */
	public static ArrayList<CoachReview> parseCoachReviewList(String json){
		ArrayList<CoachReview> reviewList = new ArrayList<CoachReview>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray reviewArray = jsonObject.getJSONArray("returnData");
			for(int i = 0; i < reviewArray.length(); i++){
				CoachReview r = new CoachReview();
				JSONObject reviewObj = reviewArray.getJSONObject(i);
				// Uses the same "Jpid", "Shijian" and "Pingjia" keys as parseReviewList, plus
				// "Xingming" for the name and "Touxiang" for the picture.
				r.setId(reviewObj.getInt("Jpid"));
				r.setCoachName(reviewObj.getString("Xingming"));
				r.setDate(reviewObj.getString("Shijian"));
				r.setPic(reviewObj.getString("Touxiang"));
				r.setRemark(reviewObj.getString("Pingjia"));
				
				reviewList.add(r);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reviewList;
	}
	
	/**
	 * 查看某个时间段每天的状态
	 * @param json
	 * @return
	 */
	public static ArrayList<CoachTime> parseCoachTimeList(String json){
		// Builds exactly four CoachTime entries, one per day, from the arrays "returnData0" to
		// "returnData3". Each day is parsed in its own try block, so a missing or broken day does
		// not stop the others.
		ArrayList<CoachTime> coachTimeList = new ArrayList<CoachTime>();
		CoachTime ct;
		
		/**
		 * 第一天
		 */
		ct = new CoachTime();
		// The JSON string is parsed again for each day. A failure here affects only this day's
		// entry.
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray coachDateArray = jsonObject.getJSONArray("returnData0");
			ArrayList<CoachDate> cdList = new ArrayList<CoachDate>();
			for(int i = 0; i < coachDateArray.length(); i++){
				JSONObject coachObj = (JSONObject) coachDateArray.get(i);
				// setTime runs for every slot, so the day's date is the "Riqi" of the last slot.
				// With three slots all dated the same day, the result is that date. An empty array
				// leaves the time unset.
				ct.setTime(coachObj.getString("Riqi"));
				CoachDate cd = new CoachDate();
				cd.setDate(coachObj.getString("Shiduan"));
				cd.setState(coachObj.getInt("Zhuangtai"));
				
				cdList.add(cd);
			}
			// This line is reached only if every slot parsed. On failure, this day's CoachTime
			// keeps no slot list at all rather than a partial one.
			ct.setCoachDateList(cdList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		/**
		 * 第二天
		 */
		CoachTime ct1 = new CoachTime();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray coachDateArray = jsonObject.getJSONArray("returnData1");
			ArrayList<CoachDate> cdList = new ArrayList<CoachDate>();
			for(int i = 0; i < coachDateArray.length(); i++){
				JSONObject coachObj = (JSONObject) coachDateArray.get(i);
				ct1.setTime(coachObj.getString("Riqi"));
				CoachDate cd = new CoachDate();
				cd.setDate(coachObj.getString("Shiduan"));
				cd.setState(coachObj.getInt("Zhuangtai"));
				
				cdList.add(cd);
			}
			ct1.setCoachDateList(cdList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		/**
		 * 第三天
		 */
		CoachTime ct2 = new CoachTime();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray coachDateArray = jsonObject.getJSONArray("returnData2");
			ArrayList<CoachDate> cdList = new ArrayList<CoachDate>();
			for(int i = 0; i < coachDateArray.length(); i++){
				JSONObject coachObj = (JSONObject) coachDateArray.get(i);
				ct2.setTime(coachObj.getString("Riqi"));
				CoachDate cd = new CoachDate();
				cd.setDate(coachObj.getString("Shiduan"));
				cd.setState(coachObj.getInt("Zhuangtai"));
				
				cdList.add(cd);
			}
			ct2.setCoachDateList(cdList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		/**
		 * 第四天
		 */
		CoachTime ct3 = new CoachTime();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray coachDateArray = jsonObject.getJSONArray("returnData3");
			ArrayList<CoachDate> cdList = new ArrayList<CoachDate>();
			for(int i = 0; i < coachDateArray.length(); i++){
				JSONObject coachObj = (JSONObject) coachDateArray.get(i);
				ct3.setTime(coachObj.getString("Riqi"));
				CoachDate cd = new CoachDate();
				cd.setDate(coachObj.getString("Shiduan"));
				cd.setState(coachObj.getInt("Zhuangtai"));
				
				cdList.add(cd);
			}
			ct3.setCoachDateList(cdList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// All four entries are always added in day order, even when a day failed, so index 0 to 3
		// maps to returnData0 to returnData3.
		coachTimeList.add(ct);
		coachTimeList.add(ct1);
		coachTimeList.add(ct2);
		coachTimeList.add(ct3);
		
		return coachTimeList;
	}
	
	/**
	 * 解析消息总条数
	 * @param json
	 * @return
	 */
	public static int parseCount(String json){
		int count = 0;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Reads the total message count from "Total", falling back to 0 on failure.
			count = jsonObject.getInt("Total");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 解析消息列表
	 * @param json
	 * @return
	 */
	public static ArrayList<Message> parseMessageList(String json){
		ArrayList<Message> messageList = new ArrayList<Message>();
		Message m;
		try {
			JSONObject jsonObject = new JSONObject(json); 
			JSONArray messageArray = jsonObject.getJSONArray("returnData");
			for (int i = 0; i < messageArray.length(); i++) {
				JSONObject messageObj = (JSONObject)messageArray.get(i);
				m = new Message();
				// "Mid", "Biaoti" and "Neirong" are required for every message. A missing one ends
				// the loop with the earlier messages kept.
				m.setId(messageObj.getInt("Mid"));
				m.setTitle(messageObj.getString("Biaoti"));
				m.setContent(messageObj.getString("Neirong"));
				
				// "Images" and "LinkUrl" are optional. When absent, the Message keeps whatever
				// defaults its class gives those fields.
				if(messageObj.has("Images")){
					m.setIconPath(messageObj.getString("Images"));
				}
				if(messageObj.has("LinkUrl")){
					m.setUrl(messageObj.getString("LinkUrl"));
				}
				messageList.add(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageList;
	}
	
	/**
	 * 商城列表
	 * @param json
	 * @return
	 */
	public static ArrayList<Mall> parseMallList(String json){
		ArrayList<Mall> mallList = new ArrayList<Mall>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray mallArray = jsonObject.getJSONArray("returnData");
			for (int i = 0; i < mallArray.length(); i++) {
				JSONObject mallObj = (JSONObject)mallArray.get(i);
				Mall m = new Mall();
				m.setId(mallObj.getInt("SId"));
				m.setTitle(mallObj.getString("Mingcheng"));
				m.setContent(mallObj.getString("Jianjie"));
				// The price is read with getInt, so a fractional "Jiage" such as 12.5 is truncated
				// to 12.
				m.setPrice(mallObj.getInt("Jiage"));
				mallList.add(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mallList;
	}
	
	/**
	 * 登陆Msg
	 * @param json
	 * @return
	 */
	public static int parseMsgLogin(String json){
		int msg = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Returns the user id "Uid" from a login response, or -1 when it is absent or the text
			// does not parse.
			msg = jsonObject.getInt("Uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 激活返回Msg
	 * @param json
	 * @return
	 */
	public static int parseMsg(String json){
		int msg = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Reads the lower-case "msg" key as an int. The fallback is -1.
			msg = jsonObject.getInt("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 激活失败原因
	 * @param json
	 * @return
	 */
	public static String parseMsgReason(String json){
		String msg = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Returns the server's "ErrorMessage" text, or an empty string when there is none.
			msg = jsonObject.getString("ErrorMessage");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 头像接收返回数据
	 * @param json
	 * @return
	 */
	public static String parsePic(String json){
		String msg = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Returns the stored image name from an upload response, or an empty string on
			// failure.
			msg = jsonObject.getString("ImageName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 解析IMEIdata
	 * @param json
	 * @return
	 */
	public static int parseIMEI(String json){
		int msg = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// "ImeiStatus" is read as a string and then converted with Integer.parseInt. A
			// non-numeric value throws NumberFormatException, which this catch does not handle, so
			// it reaches the caller.
			msg = Integer.parseInt(jsonObject.getString("ImeiStatus"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 状态解析
	 * @param json
	 * @return
	 */
	public static int parseState(String json){
		int msg = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The key is the lower-case "zhuangtai", unlike the capitalised "Zhuangtai" used by
			// the order and slot parsers.
			msg = jsonObject.getInt("zhuangtai");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 获取个人电话
	 * @param json
	 * @return
	 */
	public static String parsePhone(String json){
		String phone = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Reads lower-case "dianhua", whereas parseMine reads "Dianhua".
			phone = jsonObject.getString("dianhua");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return phone;
	}
	
	/**
	 * 解析我的信息
	 * @param json
	 * @return
	 */
	public static Mine parseMine(String json){
		Mine mine = new Mine();
		
		try {
			JSONObject mineObject = new JSONObject(json);
			// The seven required keys are read first, in this order. A missing one stops parsing,
			// and every later field, including the optional ones, stays at its default.
			mine.setUid(mineObject.getInt("Uid"));
			mine.setName(mineObject.getString("Xingming"));
			mine.setTelphone(mineObject.getString("Dianhua"));
			mine.setFree(mineObject.getInt("Youhuiquan"));
			mine.setEbi(mineObject.getInt("Ebi"));
			mine.setPrice(mineObject.getInt("Yue"));
			mine.setSex(mineObject.getInt("Xingbie"));
			// These keys are optional and guarded by has(), so their absence does not abort the
			// parse.
			if(mineObject.has("fenzhi")) mine.setScore(mineObject.getInt("fenzhi"));
			if(mineObject.has("Xingji")) mine.setStar(mineObject.getDouble("Xingji"));
			if(mineObject.has("Judanlv")) mine.setJudanlv(mineObject.getDouble("Judanlv"));
			if(mineObject.has("Jiedanshu")) mine.setJiedannum(mineObject.getInt("Jiedanshu"));
			if(mineObject.has("Tichengbili")) mine.setTicheng(mineObject.getDouble("Tichengbili"));
			// "Touxiang" and "JxId" are required, yet they are read after the optional keys. If
			// "Touxiang" is missing, the school id and the remaining optional fields are left
			// unset.
			mine.setIconPath(mineObject.getString("Touxiang"));
			mine.setSchoolId(mineObject.getInt("JxId"));
			if(mineObject.has("Shangban")) mine.setWorkState(mineObject.getInt("Shangban"));
			// "Shi" arrives as a string and is converted with Integer.parseInt. A non-numeric
			// value throws NumberFormatException, which the JSONException catch does not handle.
			if(mineObject.has("Shi")) mine.setCityid(Integer.parseInt(mineObject.getString("Shi")));
			if(mineObject.has("JiaolianQuanxian")) mine.setAuthority(mineObject.getString("JiaolianQuanxian"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mine;
	}
	
	/**
	 * 教练解析订单
	 * @param json
	 * @return
	 */
	public static Order parseOrderDetail(String json){
		Order o = new Order();
		try {
			JSONObject orderObj = new JSONObject(json);
			o.setId(orderObj.getInt("DingdanId"));
			o.setOrderId(orderObj.getString("Danhao"));
			// Here bookingTime takes "Xiadanshijian" and time takes "Yuyueshijian".
			// parseOrderHistory assigns these two keys the other way round, so the same Order
			// field holds different values depending on which parser built it.
			o.setBookingTime(orderObj.getString("Xiadanshijian"));
			o.setDate(orderObj.getString("Shijianduan"));
			o.setTime(orderObj.getString("Yuyueshijian"));
			o.setStudentName(orderObj.getString("Xingming"));
			o.setType(orderObj.getString("Leixing"));
			o.setSubject(orderObj.getString("Kemu"));
			o.setPhone(orderObj.getString("Dianhua"));
			// The total amount is read as a double, so fractional prices are kept here, unlike the
			// int prices in parseMallList.
			o.setPrice(orderObj.getDouble("Zongjine"));
			o.setXid(orderObj.getInt("Xid"));
			o.setJid(orderObj.getInt("Jid"));
			// These four keys are optional. A missing "Zhuangtai" leaves the state at the Order
			// default instead of failing.
			if(orderObj.has("IsJiaolianPing")) o.setIsJiaoReview(orderObj.getInt("IsJiaolianPing"));
			if(orderObj.has("Zhuangtai")) o.setState(orderObj.getInt("Zhuangtai"));
			if(orderObj.has("mokuai")) o.setMokuai(orderObj.getInt("mokuai"));
			if(orderObj.has("Jiaxiaobianhao")) o.setJiaxiaoBianhao(orderObj.getString("Jiaxiaobianhao"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * 解析订单列表
	 * @param json
	 * @return
	 */
	public static ArrayList<Order> parseOrderHistory(String json){
		ArrayList<Order> orderList = new ArrayList<Order>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray orderArray = jsonObject.getJSONArray("returnData");
			for (int i = 0; i < orderArray.length(); i++) {
				Order o = new Order();
				JSONObject orderObj = orderArray.getJSONObject(i);
				// Only "DingdanId", "Danhao" and "Zhuangtai" are required per order. A missing one
				// drops that order and all later ones.
				o.setId(orderObj.getInt("DingdanId"));
				o.setOrderId(orderObj.getString("Danhao"));
				if(orderObj.has("Leixing")) o.setType(orderObj.getString("Leixing"));
				if(orderObj.has("Kemu")) o.setSubject(orderObj.getString("Kemu"));
				if(orderObj.has("Xiadanshijian")) o.setTime(orderObj.getString("Xiadanshijian"));
				if(orderObj.has("Yuyueshijian")) o.setBookingTime(orderObj.getString("Yuyueshijian"));
				if(orderObj.has("Shijianduan")) o.setDate(orderObj.getString("Shijianduan"));
				o.setState(orderObj.getInt("Zhuangtai"));
				if(orderObj.has("Zongjine")) o.setPrice(orderObj.getDouble("Zongjine"));
				if(orderObj.has("Xingming")) o.setCoachName(orderObj.getString("Xingming"));
				if(orderObj.has("Jid")) o.setJid(orderObj.getInt("Jid"));
				// The phone field is filled from "UserId", not from a phone key.
				if(orderObj.has("UserId")) o.setPhone(orderObj.getString("UserId"));
				
				orderList.add(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderList;
	}
	
	/**
	 * 解析学生管理列表
	 * @param json
	 * @return
	 */
	public static ArrayList<StudentManager> parseStudentManagerList(String json){
		ArrayList<StudentManager> studentManagerList = new ArrayList<StudentManager>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray studentManagerArray = jsonObject.getJSONArray("returnData");
			for (int i = 0; i < studentManagerArray.length(); i++) {
				StudentManager sm = new StudentManager();
				JSONObject studentObj = studentManagerArray.getJSONObject(i);
				// All sixteen keys are required. One missing key in any student ends the loop,
				// keeping only the students before it.
				sm.setId(studentObj.getInt("Uid"));
				sm.setName(studentObj.getString("Xingming"));
				sm.setPhone(studentObj.getString("UserId"));
				sm.setSubject(studentObj.getString("Kemu"));
				sm.setSubject2(studentObj.getInt("kemu2"));
				sm.setSubject2Max(studentObj.getInt("YuyuekeshiKemu2Max"));
				sm.setSubject3(studentObj.getInt("kemu3"));
				sm.setSubject3Max(studentObj.getInt("YuyuekeshiKemu3Max"));
				sm.setSubject2Min(studentObj.getInt("Kemu2Minute"));
				sm.setSubject2MinMax(studentObj.getInt("Kemu2MinuteMax"));
				sm.setSubject3Min(studentObj.getInt("Kemu3Minute"));
				sm.setSubject3MinMax(studentObj.getInt("Kemu3MinuteMax"));
				// The pause state and remaining pause hours are ints, and the pause time is kept
				// as a string.
				sm.setStopState(studentObj.getInt("ZantingZhuangtai"));
				sm.setStopHour(studentObj.getInt("ZantingShengyuHour"));
				sm.setStopTime(studentObj.getString("ZantingShijian"));
				sm.setModel(studentObj.getInt("KeshiMoshi"));
				
				studentManagerList.add(sm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return studentManagerList;
	}
	
	/**
	 * 学生预约列表（教练）
	 * @param json
	 * @return
	 */
	public static ArrayList<StudentManager> parseStudentManagerBookList(String json){
		ArrayList<StudentManager> studentManagerList = new ArrayList<StudentManager>();
		try {
			JSONObject jsonObject0 = new JSONObject(json);
			// The list sits one level deeper here, under data.returnData, so the top-level object
			// is only used to reach "data".
			JSONObject jsonObject = jsonObject0.getJSONObject("data");
			JSONArray studentManagerArray = jsonObject.getJSONArray("returnData");
			for (int i = 0; i < studentManagerArray.length(); i++) {
				StudentManager sm = new StudentManager();
				JSONObject studentObj = studentManagerArray.getJSONObject(i);
				sm.setName(studentObj.getString("name"));
				sm.setPhone(studentObj.getString("tel"));
				// "Total" is read from the wrapper object, not from the student, so every entry
				// gets the same total.
				sm.setTotal(jsonObject.getInt("Total"));
				
				JSONArray jsonArray = studentObj.getJSONArray("liuyan");
				// Takes the "liuyan" text of the last element of the student's "liuyan" array.
				// With three messages it reads index 2. An empty array asks for index -1, which
				// throws JSONException and ends parsing with only the earlier students kept.
				sm.setRemark(jsonArray.getJSONObject(jsonArray.length() - 1).getString("liuyan"));
				

				studentManagerList.add(sm);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return studentManagerList;
	}
	
	/**
	 * 学生全部预约的学生（教练）
	 * @param json
	 * @return
	 */
	public static ArrayList<StudentManager> parseStudentManagerBookList2(String json){
		ArrayList<StudentManager> studentManagerList = new ArrayList<StudentManager>();
		try {
			JSONObject jsonObject0 = new JSONObject(json);
			// Unlike the previous method, "data" is itself the array of students, each carrying
			// only "name" and "tel".
			JSONArray studentManagerArray = jsonObject0.getJSONArray("data");
			for (int i = 0; i < studentManagerArray.length(); i++) {
				StudentManager sm = new StudentManager();
				JSONObject studentObj = studentManagerArray.getJSONObject(i);
				sm.setName(studentObj.getString("name"));
				sm.setPhone(studentObj.getString("tel"));
				
				studentManagerList.add(sm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return studentManagerList;
	}
	
	/**
	 * 教练列表
	 * @param json
	 * @return
	 */
	public static ArrayList<Coach> parseCoachList(String json){
		ArrayList<Coach> coachList = new ArrayList<Coach>();
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray coachArray = jsonObject.getJSONArray("returnData");
			for(int i = 0; i < coachArray.length(); i++){
				Coach c = new Coach();
				JSONObject coachObj = coachArray.getJSONObject(i);
				// The "mine" entry is fetched from App and cast to Mine on each pass. A null
				// result simply disables the self-check below.
				Mine mine = (Mine)App.get("mine");
				
				c.setId(coachObj.getInt("Uid"));
				if(coachObj.has("JiaolianId")) c.setCoachId(coachObj.getString("JiaolianId"));
				if(coachObj.has("Kemu")) c.setSubject(coachObj.getString("Kemu"));
				if(coachObj.has("Jiedanshu")) c.setTeachNum(coachObj.getInt("Jiedanshu"));
				if(coachObj.has("Jiaoling")) c.setTeachYear(coachObj.getInt("Jiaoling"));
				if(coachObj.has("Xingji")) c.setStar(coachObj.getInt("Xingji"));
				c.setName(coachObj.getString("Xingming"));
				if(coachObj.has("Touxiang")) c.setIconpath(coachObj.getString("Touxiang"));
				if(coachObj.has("Jiguan")) c.setHome(coachObj.getString("Jiguan"));
				if(coachObj.has("JxId")) c.setSchoolId(coachObj.getInt("JxId"));
				if(coachObj.has("Dianhua")) c.setPhone(coachObj.getString("Dianhua"));
				// The commission ratio is scaled to a percentage. For example, 0.15 becomes 15.0.
				if(coachObj.has("Tichengbili")) c.setPer(coachObj.getDouble("Tichengbili") * 100d);
				
				//跳过当前登录用户自己
				if(mine != null && mine.getUid() == coachObj.getInt("Uid"))
					;
				else
					coachList.add(c);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return coachList;
	}
	
	/**
	 * 解析驾校列表
	 * @param json
	 * @return
	 */
	public static ArrayList<School> parseSchoolList(String json){
		ArrayList<School> schoolList = new ArrayList<School>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray schoolArray = jsonObject.getJSONArray("returnData");
			for (int i = 0; i < schoolArray.length(); i++) {
				School s = new School();
				JSONObject schoolObj = schoolArray.getJSONObject(i);
				
				// Both the school id "JxId" and the name are required for every school.
				s.setId(schoolObj.getInt("JxId"));
				s.setName(schoolObj.getString("Jiaxiaomingcheng"));
				
				schoolList.add(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return schoolList;
	}
	
	/**
	 * 解析教练时间(教练端)
	 * @param json
	 * @return
	 */
	public static ArrayList<CoachDate> parseDateTitleList(String json){
		ArrayList<CoachDate> cdList = new ArrayList<CoachDate>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray cdArray = jsonObject.getJSONArray("returnData");
			for(int i = 0; i < cdArray.length(); i++){
				CoachDate cd = new CoachDate();
				JSONObject cdObj = cdArray.getJSONObject(i);
				// These values arrive as strings and are converted with Integer.parseInt. A
				// non-numeric value throws NumberFormatException, which is not caught here.
				if(cdObj.has("YuyueId")) cd.setId(Integer.parseInt(cdObj.getString("YuyueId")));
				// The booked count and the maximum count are required. A slot with 2 of 4 booked
				// gives hasNum 2 and allNum 4.
				cd.setHasNum(Integer.parseInt(cdObj.getString("Yuyuerenshu")));
				cd.setAllNum(Integer.parseInt(cdObj.getString("YuyuerenshuMax")));
				cd.setDate(cdObj.getString("Shiduan"));
				if(cdObj.has("Zhuangtai")) cd.setState(Integer.parseInt(cdObj.getString("Zhuangtai")));
				if(cdObj.has("Kemu")) cd.setSubject(cdObj.getString("Kemu"));
				
				cdList.add(cd);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cdList;
	}
	
	/**
	 * 解析教练端收入
	 * @param json
	 * @return
	 */
	public static Income parseIncome(String json){
		Income i = new Income();
		try {
			JSONObject incomeObj = new JSONObject(json);
			// Service count, income and expenditure map directly to the keys "fuwu", "shouru" and
			// "zhichu".
			i.setServiceNum(incomeObj.getInt("fuwu"));
			i.setShouru(incomeObj.getDouble("shouru"));
			i.setZhichu(incomeObj.getDouble("zhichu"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 解析教练端收入2
	 * @param json
	 * @return
	 */
	public static Income parseIncome2(String json){
		Income i = new Income();
		try {
			JSONObject incomeObj = new JSONObject(json);
			// This reuses Income for other figures: "tousu" goes into serviceNum and "xiaodanlv"
			// into shouru.
			i.setServiceNum(incomeObj.getInt("tousu"));
			i.setShouru(incomeObj.getDouble("xiaodanlv"));
			if(incomeObj.has("zhichu")) i.setZhichu(incomeObj.getDouble("zhichu"));
			// Both optional keys write through setZhichu, so when both are present the "judanlv"
			// value is the one kept.
			if(incomeObj.has("judanlv")) i.setZhichu(incomeObj.getDouble("judanlv"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 教练名片
	 * @param json
	 * @return
	 */
	public static CoachCard parseCoachCard(String json){
		
		CoachCard coachCard = new CoachCard();
		
		try {
			JSONObject coachCardObj = new JSONObject(json);
			// All card fields come from the nested "data" object. Its "mid" and "openid" are
			// required.
			JSONObject dataObj = coachCardObj.getJSONObject("data");
			coachCard.setId(dataObj.getInt("mid"));
			coachCard.setOpenId(dataObj.getString("openid"));
			// Each text field is set only when its value is not the text "null", so the CoachCard
			// keeps its own default instead of that word.
			if(dataObj.getString("headpic") != null && !"null".equals(dataObj.getString("headpic")))
				coachCard.setHeadPic(dataObj.getString("headpic"));
			if(dataObj.getString("xingming") != null && !"null".equals(dataObj.getString("xingming")))
				coachCard.setName(dataObj.getString("xingming"));
			if(dataObj.getString("dianhua") != null && !"null".equals(dataObj.getString("dianhua")))
				coachCard.setPhone(dataObj.getString("dianhua"));
			if(dataObj.getString("jiaxiao") != null && !"null".equals(dataObj.getString("jiaxiao")))
				coachCard.setSchool(dataObj.getString("jiaxiao"));
			if(dataObj.getString("changdi") != null && !"null".equals(dataObj.getString("changdi")))
				coachCard.setStudentPlace(dataObj.getString("changdi"));
			if(dataObj.getString("zhaoshengfanwei") != null && !"null".equals(dataObj.getString("zhaoshengfanwei")))
				coachCard.setFanwei(dataObj.getString("zhaoshengfanwei"));
			if(dataObj.getString("tese") != null && !"null".equals(dataObj.getString("tese")))
				coachCard.setSpecial(dataObj.getString("tese"));
			if(dataObj.getString("jianjie") != null && !"null".equals(dataObj.getString("jianjie")))
				coachCard.setInfo(dataObj.getString("jianjie"));
			if(dataObj.getString("addtime") != null && !"null".equals(dataObj.getString("addtime")))
				coachCard.setTime(dataObj.getString("addtime"));
			// "banner" is optional and is stored without the "null"-text filter used above.
			if(dataObj.has("banner"))
				coachCard.setBanner(dataObj.getString("banner"));
			
 			// "shareinfo" is required. If it is missing, the outer catch skips the three image and
 			// class lists, leaving them unset rather than empty.
 			coachCard.setContent(dataObj.getString("shareinfo"));
			
			// This inner try catches any Exception, so a missing or malformed "banxing" array
			// yields an empty list instead of aborting the card. Partial results are discarded
			// because the list is set only after the loop finishes.
			try{
				JSONArray banxingJsonArray = dataObj.getJSONArray("banxing");
				
				ArrayList<ClassStyle> classStyleList = new ArrayList<ClassStyle>();
				
				for(int i = 0; i < banxingJsonArray.length(); i ++){
					JSONObject banxingObj = banxingJsonArray.getJSONObject(i);
					ClassStyle classStyle = new ClassStyle();
					classStyle.setId(banxingObj.getInt("id"));
					classStyle.setCarType(banxingObj.getString("cartype"));
					classStyle.setClassName(banxingObj.getString("classname"));
					classStyle.setPrice(banxingObj.getString("price"));
					classStyleList.add(classStyle);
				}
				
				coachCard.setClassStyleList(classStyleList);
			}catch (Exception e) {
				coachCard.setClassStyleList(new ArrayList<ClassStyle>());
			}
			
			// Car photos follow the same pattern: any failure, such as a missing "carimg" or an
			// entry without "id", leaves an empty list.
			try {
				ArrayList<Pic> carImgList = new ArrayList<Pic>();
				JSONArray carImgArray = dataObj.getJSONArray("carimg");
				for(int i = 0; i < carImgArray.length(); i++){
					JSONObject urlObj = carImgArray.getJSONObject(i);
					Pic pic = new Pic();
					pic.setId(urlObj.getInt("id"));
					pic.setPic(urlObj.getString("url"));
					carImgList.add(pic);
				}
				coachCard.setCarPicList(carImgList);
			}catch (Exception e) {
				coachCard.setCarPicList(new ArrayList<Pic>());
			}
			
			// Venue photos from "placeimg" are handled the same way, so one bad entry empties the
			// whole list.
			try {
				ArrayList<Pic> placeImgList = new ArrayList<Pic>();
				JSONArray placeImgArray = dataObj.getJSONArray("placeimg");
				for(int i = 0; i < placeImgArray.length(); i++){
					JSONObject urlObj = placeImgArray.getJSONObject(i);
					Pic pic = new Pic();
					pic.setId(urlObj.getInt("id"));
					pic.setPic(urlObj.getString("url"));
					placeImgList.add(pic);
				}
				coachCard.setPlacePicList(placeImgList);
			}catch (Exception e) {
				coachCard.setPlacePicList(new ArrayList<Pic>());
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coachCard;
	}
	
	/**
	 * 教练名片--有福利包
	 * @param json
	 * @return
	 */
	public static CoachCard parseCoachCardEsay(String json){
		
		CoachCard coachCard = new CoachCard();
		
		try {
			JSONObject coachCardObj = new JSONObject(json);
			// The card fields live under "mingpian", and all seven keys are required with no
			// "null"-text filtering.
			JSONObject dataObj = coachCardObj.getJSONObject("mingpian");
			coachCard.setId(dataObj.getInt("mid"));
			coachCard.setOpenId(dataObj.getString("openid"));
			coachCard.setHeadPic(dataObj.getString("headpic"));
			coachCard.setName(dataObj.getString("xingming"));
			coachCard.setPhone(dataObj.getString("dianhua"));
			coachCard.setSchool(dataObj.getString("jiaxiao"));
			coachCard.setFanwei(dataObj.getString("zhaoshengfanwei"));
			
			// "shareinfo" and "hongbaopic" are read from the top-level object, not from
			// "mingpian".
			coachCard.setContent(coachCardObj.getString("shareinfo"));
			coachCard.setFreePic(coachCardObj.getString("hongbaopic"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coachCard;
	}
	
	/**
	 * 解析反馈列表
	 * @param json
	 * @return
	 */
	public static ArrayList<FeedBack> parseFeedbackList(String json){
		ArrayList<FeedBack> feedbackList = new ArrayList<FeedBack>();
		FeedBack f;
		try {
			JSONObject jsonObject = new JSONObject(json); 
			JSONArray feedbackArray = jsonObject.getJSONArray("returnData");
			for (int i = 0; i < feedbackArray.length(); i++) {
				JSONObject feedbackObj = (JSONObject)feedbackArray.get(i);
				f = new FeedBack();
				// All five keys are required per feedback item: "Neirong" becomes the title and
				// "Huifu" the reply content.
				f.setId(feedbackObj.getInt("Fid"));
				f.setTitle(feedbackObj.getString("Neirong"));
				f.setContent(feedbackObj.getString("Huifu"));
				f.setTime(feedbackObj.getString("Shijian"));
				f.setFeedbackTime(feedbackObj.getString("Huifushijian"));
				
				feedbackList.add(f);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return feedbackList;
	}
	
	/**
	 * 解析学时
	 * @param json
	 * @return
	 */
	public static ArrayList<Integer> parsePlan(String json){
		// Values are added in a fixed order: index 0 is kemu2, 1 is kemu3, 2 and 3 are the two
		// maxima. A missing key leaves a shorter list, so callers indexing by position should
		// check its size.
		ArrayList<Integer> planList = new ArrayList<Integer>();
		try {
			JSONObject planObj = new JSONObject(json);
			planList.add(planObj.getInt("kemu2"));
			planList.add(planObj.getInt("kemu3"));
			planList.add(planObj.getInt("YuyuekeshiKemu2Max"));
			planList.add(planObj.getInt("YuyuekeshiKemu3Max"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return planList;
	}
	
	/**
	 * 解析优惠券列表
	 * @param json
	 * @return
	 */
	public static ArrayList<Free> parseFreeList(String json){
		ArrayList<Free> freeList = new ArrayList<Free>();
		Free f;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The coupons sit under data.returnData. A missing "data" object yields an empty list.
			JSONArray freeArray = jsonObject.getJSONObject("data").getJSONArray("returnData");
			for(int i = 0; i < freeArray.length(); i++){
				JSONObject freeObj = (JSONObject) freeArray.get(i);
				f = new Free();
				f.setId(freeObj.getInt("hid"));
				f.setName(freeObj.getString("mingcheng"));
				f.setNum(freeObj.getInt("shuliang"));
				f.setEndTime(freeObj.getString("youxiaoqi"));
				f.setPrice(freeObj.getString("jine"));
				f.setBookPrice(freeObj.getString("jiage"));
				f.setClassStyle(freeObj.getString("banxing"));
				f.setCarStyle(freeObj.getString("chexing"));
				f.setAddTime(freeObj.getString("addtime"));
				f.setState(freeObj.getInt("status"));
				// "yilingqu" is the only optional coupon key. Every other key is required, and one
				// missing key drops that coupon and all later ones.
				if(freeObj.has("yilingqu")) f.setYiling(freeObj.getInt("yilingqu"));
				
				freeList.add(f);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return freeList;
	}
	
	/**
	 * 领取人员列表
	 * @param json
	 * @return
	 */
	public static ArrayList<Lingqu> parseLingquList(String json){
		ArrayList<Lingqu> freeList = new ArrayList<Lingqu>();
		Lingqu f;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray dataJsonArray = jsonObject.getJSONArray("data");
			
			for(int i = 0; i < dataJsonArray.length(); i++){
				JSONObject freeObj = (JSONObject) dataJsonArray.get(i);
				f = new Lingqu();
				// "SN" is read from the top-level object, so every recipient in the list gets the
				// same value.
				f.setnId(jsonObject.getString("SN"));
				f.setName(freeObj.getString("name"));
				f.setPhone(freeObj.getString("tel"));
				f.setDate(freeObj.getString("addtime"));
				f.setPrice(freeObj.getString("jine"));
				
				freeList.add(f);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return freeList;
	}
	
	/**
	 * 解析优惠券信息
	 * @param json
	 * @return
	 */
	public static Free parseFree(String json){
		Free f = new Free();
		try {
			// A single coupon is read from "data" with the same keys as parseFreeList, except that
			// "yilingqu" is not read.
			JSONObject freeObj = new JSONObject(json).getJSONObject("data");
				f.setId(freeObj.getInt("hid"));
				f.setName(freeObj.getString("mingcheng"));
				f.setNum(freeObj.getInt("shuliang"));
				f.setEndTime(freeObj.getString("youxiaoqi"));
				f.setPrice(freeObj.getString("jine"));
				f.setBookPrice(freeObj.getString("jiage"));
				f.setClassStyle(freeObj.getString("banxing"));
				f.setCarStyle(freeObj.getString("chexing"));
				f.setAddTime(freeObj.getString("addtime"));
				f.setState(freeObj.getInt("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	/**
	 * 解析企业模式的开关
	 * @param json
	 * @return
	 */
	public static Moshi parseMoshi(String json){
		Moshi moshi = new Moshi();
		try {
			JSONObject moshiJSONObject = new JSONObject(json);
			// Every key is required. Province and city are read first, so a missing "CityMoshi"
			// leaves the mode and all the miss-rule fields at their defaults.
			moshi.setCity(moshiJSONObject.getString("chengshi"));
			moshi.setProvince(moshiJSONObject.getString("sheng"));
			moshi.setMoshi(moshiJSONObject.getInt("CityMoshi"));
			moshi.setMissDays(moshiJSONObject.getInt("MissPanduanZhouqiTianshu"));
			moshi.setMissNum(moshiJSONObject.getInt("MissToDongjieCishu"));
			moshi.setMissDongjie(moshiJSONObject.getInt("MissDongjieTianshu"));
			moshi.setMissRules(moshiJSONObject.getString("MissRules"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return moshi;
	}
}
