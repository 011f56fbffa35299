/*
 * Builds request descriptors for a driving-coach client. Each method joins a base host, a folder,
 * an endpoint path and parameters into a RestEntity and returns it without doing any network I/O.
 * There are two hosts: IP for the main service, and IP_COACH followed by CoachMishu for the card
 * and red-packet service. Calls of type 0 carry every parameter in the URL query string, while
 * calls of type 1 pass a base URL plus a HashMap of fields. The public static host and path fields
 * are read at call time, so reassigning them redirects every later request. No method uses
 * instance state, so calls can be made in any order.
 */
package com.landavik.drivercoach.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Holds one lazily created instance plus the static path fragments that every request builder
 * concatenates.
 */
public class NetInterface {

    /**
     * Stays null until the first getInstance call creates the shared instance.
     */
    private static NetInterface netService;

    /**
     * Public and mutable, and prefixed to every main-service URL at call time. It must end with a
     * slash because folder fragments such as Public have none at the front, so IP + Public + login
     * yields the host, then "public/", then "user.aspx?action=login_user".
     */
    public static String IP = "http://api.driving.example/";
    /**
     * Folder fragments each end with a slash so that an endpoint path can follow directly.
     */
    private static String Public = "public/";
    private static String Student = "student/";
    private static String Order = "order/";
    /**
     * Endpoint fragments already contain "?action=...", which is why every appended parameter
     * starts with "&" rather than "?".
     */
    private static String login = "user.aspx?action=login_user";
    private static String updatePassword = "user.aspx?action=update_password";
    private static String Message = "message.aspx?action=get_message";
    private static String mall = "ebi.aspx?action=get_ebi";
    private static String OrderDetail = "order.aspx?action=get_order_coach";
    private static String OrderState = "order.aspx?action=get_order_zhuangtai";
    private static String ReceverOrder = "order.aspx?action=accept_order";
    private static String ReceverOrders = "order.aspx?action=accept_order_s";
    private static String classOrder = "order.aspx?action=attend_order";
    private static String endOrder = "order.aspx?action=finish_order";
    private static String pay = "order.aspx?action=balance_order";
    private static String cancelOrder = "order.aspx?action=cancel_order2";
    private static String coachDetail = "coach.aspx?action=get_coach";
    private static String orderToday = "order.aspx?action=get_order_today";
    private static String orderMonth = "order.aspx?action=get_order_month";
    private static String orderAll = "order.aspx?action=get_order_list";
    private static String coachList = "coach.aspx?action=get_coachs_school";
    private static String changeOrder = "order.aspx?action=convert_order";
    private static String review = "evaluation.aspx?action=get_evaluation";
    private static String coachreview = "evaluation.aspx?action=get_evaluation_xueyuan";
    /**
     * Folder used by the coach-setting endpoints, such as the work state, booking count, school,
     * car, subject, photo, income and time slot.
     */
    private static String setting = "setting/";
    private static String workState = "jiaolian.aspx?action=shangxiaban";
    private static String setNum = "jiaolian.aspx?action=set_jiaolian_yuyuerenshu";
    private static String setSchool = "jiaolian.aspx?action=set_xunliangcheng";
    private static String setCar = "jiaolian.aspx?action=set_jiaolian_chexing";
    private static String setKemu = "jiaolian.aspx?action=set_kemu";
    private static String setPhoto = "jiaolian.aspx?action=shangchuan";
    private static String liebiao = "order.aspx?action=get_order_liebiao";
    private static String timeTitle = "coach.aspx?action=get_coachs_time_title";  // 模式管理-标题列表时间段
    private static String DateTitle = "coach.aspx?action=get_coachs_time_day";   // 模式管理-时间段内容
    private static String querySchool = "jiaolian.aspx?action=set_xlc";
    private static String shouru = "jiaolian.aspx?action=set_shouru";
    private static String minemonth = "jiaolian.aspx?action=set_judan_l";
    private static String setBooking = "jiaolian.aspx?action=set_jiaolian_yuyue";
    private static String agereeCancel = "jiaolian.aspx?action=get_jiaolian_judan";       // 同意取消
    private static String missOrder = "order.aspx?action=order_student_miss";       // 标记爽约
    private static String FeedBackList = "fankui.aspx?action=get_fankui";        // 意见反馈列表
    private static String Notice = "message.aspx?action=get_message_user";   // 通知列表
    private static String deleteMessage = "message.aspx?action=delete_message_mid"; // 删除通知
    private static String plan = "plan.aspx?action=get_student_keshi"; // 训练计划
    private static String verison = "versions.aspx?action=get_versions";//版本更新
    private static String studentlist = "student.aspx?action=get_jiaolian_bangding_student_list1106";//学车学员
    private static String cold = "xueyuan.aspx?action=set_xueyuan_zantingshijian";//休假
    private static String MoshiByCity = "city.aspx?action=get_city_moshi";

    // 身份证图片地址
    public static String IMAGE = "http://api.driving.example/setting/Uploadfiles/IDCardImage/";
    // 设置课程的时间段
    public static String setdate = "jiaolian.aspx?action=set_jiaolian_shiduan";

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static NetInterface getInstance() {
        if (netService == null) {
            netService = new NetInterface();
        }
        return netService;
    }

    /**
     * Sends fixed values, 1 for yonghuleixing and 0 for xitong, so the request has no variable
     * parts.
     */
    public RestEntity version() {
        String str = IP + Public + verison + "&yonghuleixing=" + 1 + "&xitong=" + 0;
        return new RestEntity(0, str);
    }

    /**
     * Reads the user name, password and IMEI from the bean into form fields, while user_leixing=1
     * is appended to the URL itself.
     */
    public RestEntity loginCheck(LoginBean mLoginbean) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", mLoginbean.getUserName());
        map.put("password", mLoginbean.getPassWord());
        map.put("IMEI", mLoginbean.getImei());
        return new RestEntity(1, IP + Public + login + "&user_leixing=" + 1, map);
    }

    /**
     * Empty by default and inserted between IP_COACH and each card-service path. Any non-empty
     * value is joined directly before "jk.php/...", so it needs its own trailing slash to form a
     * separate path segment.
     */
    public static String CoachMishu = "";
    public static String IP_COACH = "http://www.coachcard.example/";
    /**
     * Card-service paths end with "?", so the first parameter is appended as plain "tel=" with no
     * leading "&".
     */
    public static String cardInfo = "jk.php/Mingpian/getMingpianInfo?";    // 名片信息
    /**
     * Builds IP_COACH + CoachMishu + cardInfo + "tel=" + phone. The phone text is appended without
     * encoding.
     */
    public RestEntity coachCard(String phone) {
        String str = IP_COACH + CoachMishu + cardInfo + "tel=" + phone;
        return new RestEntity(0, str);
    }

    /**
     * Uses a literal full URL, so unlike the other card-service calls it ignores later changes to
     * IP_COACH and CoachMishu.
     */
    public RestEntity banner() {
        String str =  "http://www.coachcard.example/jk.php/User/getADUrl";
        return new RestEntity(0, str);
    }

    public static String settingCardOrFree = "jk.php/User/setShezhi?";      // 名片或者红包设置的状态
    /**
     * The int shezhi is appended as decimal text after the tel parameter.
     */
    public RestEntity settingCardOrFree(String tel,int shezhi) {
        String str = IP_COACH + CoachMishu + settingCardOrFree + "tel=" + tel + "&shezhi=" + shezhi;
        return new RestEntity(0, str);
    }

    public static String freeInfo = "jk.php/Hongbao/getLastHongbao?";   // 最新的一个红包
    /**
     * Uses the same "tel=" query pattern as coachCard, only with the freeInfo path.
     */
    public RestEntity freeInfo(String phone) {
        String str = IP_COACH + CoachMishu + freeInfo + "tel=" + phone;
        return new RestEntity(0, str);
    }

    public static String zixunList = "jk.php/Xueyuan/getZiXunListByTel?";     // 咨询列表
    public static String zixunSearchList = "jk.php/Xueyuan/searchZiXun?";     // 咨询学员搜索
    public static String addStyle = "jk.php/Mingpian/addBanxing?";     // 添加招生班型
    public static String addHeadImg = "jk.php/Mingpian/addHeadImg?";     // 添加头像
    public static String addCarImg = "jk.php/Mingpian/addCarImg?";     // 添加车照
    public static String cancleCarImg = "jk.php/Mingpian/delCarImg?";     // 删除车照
    public static String addPlaceImg = "jk.php/Mingpian/addPlaceImg?";     // 添加场地照片
    public static String canclePlaceImg = "jk.php/Mingpian/delPlaceImg?";     // 删除场地
    public static String updateCardInfo = "jk.php/Mingpian/updateInfo?";     // 更新名片信息
    /**
     * Puts all four values in the query string in the order tel, pagesize, page, order. The order
     * argument is appended as given.
     */
    public RestEntity queryZixunStudentList(String tel,int pagesize,int page,String order) {
        String str = IP_COACH + CoachMishu + zixunList + "&tel=" + tel + "&pagesize=" + pagesize + "&page=" + page + "&order=" + order;
        return new RestEntity(0, str);
    }

    /**
     * Sends tel and keyword as form fields to the bare search path, so the request URL carries no
     * query string.
     */
    public RestEntity searchZixunStudentList(String tel,String search) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tel",tel);
        map.put("keyword",search);
        String str = IP_COACH + CoachMishu + zixunSearchList + "tel=" + tel + "&keyword=" + search;
        return new RestEntity(1, IP_COACH + CoachMishu + zixunSearchList, map);
    }

    /**
     * Sends all four class fields as strings. The price stays text, so any number formatting is up
     * to the caller.
     */
    public RestEntity addStyle(String tel,String classname,String cartype,String price) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tel",tel);
        map.put("classname",classname);
        map.put("cartype",cartype);
        map.put("price",price);
        return new RestEntity(1, IP_COACH + CoachMishu + addStyle, map);
    }

    /**
     * Registers a coach on the main host rather than the card host. The int sex is turned into
     * text with + "", so 1 becomes "1". Every other argument is stored in the map unchanged.
     */
    public RestEntity signup(String touxiang_img,  String name,  int sex,  String tel,  String shenfenid,  String jiashizheng_leixing,  String sheng,  String shi,  String xian,  String shenfen_img_a,  String shenfen_img_b,  String jiashizheng_img,  String jiaolianzheng_img) {
        HashMap<String, String> map = new HashMap<>();
        map.put("touxiang_img",touxiang_img);
        map.put("name",name);
        map.put("sex",sex + "");
        map.put("tel",tel);
        map.put("shenfenid",shenfenid);
        map.put("jiashizheng_leixing",jiashizheng_leixing);
        map.put("sheng",sheng);
        map.put("shi",shi);
        map.put("xian",xian);
        map.put("shenfen_img_a",shenfen_img_a);
        map.put("shenfen_img_b",shenfen_img_b);
        map.put("jiashizheng_img",jiashizheng_img);
        map.put("jiaolianzheng_img",jiaolianzheng_img);
        return new RestEntity(1, IP + Public + "user.aspx?action=jiaolian_baoming", map);
    }

    /**
     * Query-string variant of the student list. The kemu int and the orderby text are appended
     * after the paging values.
     */
    public RestEntity queryStudentList(int jid, int pagesize, int page, int kemu, String orderby ) {
        String str = IP + Student + studentlist + "&jid=" + jid + "&pagesize=" + pagesize + "&page=" + page + "&kemu=" + kemu
                + "&orderby=" + orderby;
        return new RestEntity(0, str);
    }

    /**
     * Search variant of the student list that fixes pagesize at 100, page at 1 and orderby at
     * "asc". Only the first 100 matches are requested, and the caller cannot page further through
     * this method.
     */
    public RestEntity searchStudentList(int jid,  int kemu, String search_value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("jid",jid + "");
        map.put("pagesize","100");
        map.put("page","1");
        map.put("kemu",kemu + "");
        map.put("orderby","asc");
        map.put("search_value", search_value);
        return new RestEntity(1, IP + Student + studentlist, map);
    }

    /**
     * Takes kemu as a String, unlike the int-based overload below. It sends the fields in a map
     * with a fixed first page of 100 coaches to a literal student-folder path.
     */
    public RestEntity queryCoachList( int jid, String kemu) {
        HashMap<String, String> map = new HashMap<>();
        map.put("jid",jid + "");
        map.put("kemu",kemu);
        map.put("pagesize","100");
        map.put("page","1");
        return new RestEntity(1, IP + "student/student.aspx?action=get_kemujiaolian_list", map);
    }

    /**
     * Red-packet paths on the card host, each ending with "?" to receive the first parameter.
     */
    public static String freeList = "jk.php/Hongbao/getHongbaolist?";       // 红包列表
    public static String addFree = "jk.php/Hongbao/addHongbao?";       // 添加新的红包
    public static String addFreeFirst = "jk.php/Hongbao/addHongbao_Init?";       // 添加新的红包
    public static String cancelFree = "jk.php/Hongbao/delHongbao?";       // 取消红包的设置
    public static String LingquList = "jk.php/Hongbao/baomingListsHongbao?";       // 红包领取列表
    /**
     * Pages through the red-packet list for one phone number, with pagesize and page appended
     * after tel.
     */
    public RestEntity queryFreeList(String phone,int pagesize,int page) {
        String str = IP_COACH + CoachMishu + freeList + "&tel=" + phone + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Lists claims for one red packet, which is identified by the int hid, page by page.
     */
    public RestEntity queryLingquList(int hid,int pagesize,int page) {
        String str = IP_COACH + CoachMishu + LingquList + "&hid=" + hid + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Needs only the phone number. The path alone decides which red-packet setting is cancelled.
     */
    public RestEntity cancelFree(String phone) {
        String str = IP_COACH + CoachMishu + cancelFree + "tel=" + phone;
        return new RestEntity(0, str);
    }

    /**
     * Sends eight red-packet fields, all as strings, to the addFree path as a form map.
     */
    public RestEntity addFree(String tel,String mingcheng,String jine,String shuliang,String youxiaoqi,String banxing,String chexing,String jiage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tel",tel);
        map.put("mingcheng",mingcheng);
        map.put("jine",jine);
        map.put("shuliang",shuliang);
        map.put("youxiaoqi",youxiaoqi);
        map.put("banxing",banxing);
        map.put("chexing",chexing);
        map.put("jiage",jiage);
        String str = IP_COACH + CoachMishu + addFree + "tel=" + tel + "&mingcheng=" + mingcheng + "&jine=" + jine + "&shuliang=" + shuliang + "&youxiaoqi=" + youxiaoqi + "&banxing=" + banxing
                + "&chexing=" + chexing + "&jiage=" + jiage;
        return new RestEntity(1, IP_COACH + CoachMishu + addFree, map);
    }

    /**
     * Targets the addFreeFirst path instead of addFree. It sends dianhua, xingming, jiaxiao and
     * zhaoshengfanwei in place of tel, followed by the same seven red-packet fields.
     */
    public RestEntity addFreeInit(String dianhua,String xingming,String jiaxiao,String zhaoshengfanwei,String mingcheng,String jine,String shuliang,String youxiaoqi,String banxing,String chexing,String jiage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dianhua",dianhua);
        map.put("xingming",xingming);
        map.put("jiaxiao",jiaxiao);
        map.put("zhaoshengfanwei",zhaoshengfanwei);
        map.put("mingcheng",mingcheng);
        map.put("jine",jine);
        map.put("shuliang",shuliang);
        map.put("youxiaoqi",youxiaoqi);
        map.put("banxing",banxing);
        map.put("chexing",chexing);
        map.put("jiage",jiage);
        return new RestEntity(1, IP_COACH + CoachMishu + addFreeFirst, map);
    }

    public static String carOrMoney = "jk.php/User/getShezhiByTel?";       // 红包和名片的设置状态
    /**
     * Reads the card and red-packet setting state for one phone number through the carOrMoney
     * path.
     */
    public RestEntity carOrMoney(String phone) {
        String str = IP_COACH + CoachMishu + carOrMoney + "tel=" + phone;
        return new RestEntity(0, str);
    }

    public static String deleteClassStyle = "jk.php/Mingpian/delBanxing?";    // 删除招生班型
    /**
     * Appends the int id after tel, so deleting entry 12 for a phone sends "tel=<phone>&id=12".
     */
    public RestEntity deleteClassStyle(String phone,int id) {
        String str = IP_COACH + CoachMishu + deleteClassStyle + "tel=" + phone + "&id=" + id;
        return new RestEntity(0, str);
    }

    public static String createCard = "jk.php/User/createUser?";    // 创建名片
    /**
     * Sends tel and IMEI as form fields to the createCard path.
     */
    public RestEntity createCard(String phone,String IMEI) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tel",phone);
        map.put("IMEI",IMEI);
        return new RestEntity(1, IP_COACH + CoachMishu + createCard, map);
    }

    /**
     * Converts the int id to text for the map, so 7 is sent as "7", alongside tel.
     */
    public RestEntity canclePlace(int id,String tel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id",id + "");
        map.put("tel",tel);
        String str = IP_COACH + CoachMishu + canclePlaceImg + "tel=" + tel + "&id=" + id;
        return new RestEntity(1, IP_COACH + CoachMishu + canclePlaceImg, map);
    }

    /**
     * Appends the day count and the student group text to the setting folder. The caller must
     * format ids as the single xid_group value the server expects.
     */
    public RestEntity cold(int coldDay,String ids) {
        String str = IP + setting + cold + "&zantingtianshu=" + coldDay + "&xid_group=" + ids;
        return new RestEntity(0, str);
    }

    /**
     * 设置学员休眠状态
     * @param ids
     * @param sleep : 是否休眠
     * @return
     */
    public RestEntity sleep(String ids,int sleep) {
        // Uses a literal setting path. The int sleep is sent as isxiumian, so 1 becomes
        // "isxiumian=1".
        String str = IP + "setting/xueyuan.aspx?action=set_xueyuan_isxiumian&xid_group=" + ids + "&isxiumian=" + sleep;
        return new RestEntity(0, str);
    }

    /**
     * 设置学员暂停时间段
     * @param ids
     * @param reason: 暂停原因
     * @param startTime:开始时间
     * @param endTime:结束时间
     * @return
     */
    public RestEntity stop(String ids,String reason,String startTime,String endTime) {
        // Sends the group, reason and both time bounds as form fields. The time format is whatever
        // the caller passes in.
        HashMap<String, String> map = new HashMap<>();
        map.put("xid_group",ids);
        map.put("zanting_yuanyin",reason);
        map.put("zanting_shijian_begin",startTime);
        map.put("zanting_shijian_end",endTime);
        return new RestEntity(1, IP + "setting/xueyuan.aspx?action=set_xueyuan_zantingshijian_fanwei", map);
    }

    /**
     * 过科目接口
     * @param kemu
     * @param ids
     * @param jid
     * @return
     */
    public RestEntity pass(String kemu,String ids,int jid) {
        // Sends xid_group, kemu and the int jid as text to the literal student-folder path.
        HashMap<String, String> map = new HashMap<>();
        map.put("xid_group",ids);
        map.put("kemu",kemu);
        map.put("jid",jid + "");
        String str = IP + "student/student.aspx?action=get_kemu_tongguo&xid_group=" + ids + "&kemu=" + kemu + "&jid=" + jid;
        return new RestEntity(1, IP + "student/student.aspx?action=get_kemu_tongguo", map);
    }

    /**
     * The int edit_type is sent as text beside the group string.
     */
    public RestEntity editStudent(String ids,int edit_type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("xid_group",ids);
        map.put("edit_type",edit_type + "");
        String str = IP + "student/student.aspx?action=coach_my_student_edit&xid_group=" + ids + "&edit_type=" + edit_type;
        return new RestEntity(1, IP + "student/student.aspx?action=coach_my_student_edit", map);
    }

    /**
     * 转出学员
     * @param yuanyin
     * @param ids
     * @param jid
     * @return
     */
    public RestEntity change(String yuanyin,String ids,int jid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("xid_group",ids);
        // Replaces a null reason with an empty string before use. Otherwise the map would hold
        // null, and string concatenation would turn it into the text "null".
        if (yuanyin == null) yuanyin = "";
        map.put("yuanyin",yuanyin);
        map.put("jid",jid + "");
        String str = IP + "student/student.aspx?action=xueyuanzhuanchu&xid_group=" + ids + "&yuanyin=" + yuanyin + "&jid=" + jid;
        return new RestEntity(1, IP + "student/student.aspx?action=xueyuanzhuanchu", map);
    }

    /**
     * 教练日历日期内容
     * @param jid:用户标识
     * @param riqi:日期
     * @return
     */
    public RestEntity getDateContent(int jid,String riqi) {
        // Appends jid and riqi to the DateTitle path. The riqi text is passed through unchanged,
        // so its date format comes from the caller.
        String str = IP + Student + DateTitle + "&jid=" + jid + "&riqi=" + riqi;
        return new RestEntity(0, str);
    }

    /**
     * 通知列表
     * @param uid
     * @param pagesize
     * @param page
     * @return
     */
    public RestEntity queryNotice(int uid, int pagesize, int page) {
        // Pages through the notices of one user, with pagesize and page following uid.
        String str = IP + Public + Notice + "&uid=" + uid
                + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * 修改密码
     * @param uid
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public RestEntity updatePassword(int uid, String oldPassword, String newPassword) {
        // Puts uid in the URL, and both the old and the new password in the form map under
        // separate keys.
        HashMap<String, String> map = new HashMap<>();
        map.put("password_old", oldPassword);
        map.put("password", newPassword);
        return new RestEntity(1, IP + Public + updatePassword + "&uid=" + uid, map);
    }

    /**
     * 删除通知
     * @param mid
     * @return
     */
    public RestEntity deleteNotice(String mid) {
        // Appends the mid text raw as mid_term, so whatever the caller joins into it reaches the
        // server unchanged.
        String str = IP + Public + deleteMessage + "&mid_term=" + mid;
        return new RestEntity(0, str);
    }

    /**
     * 推送消息，标题、内容和别名做 URL 编码
     */
    public RestEntity pushOrder(String title, String content, int type, String alias) {
        // Starts the title as an empty string so the later concatenation has a value even if the
        // try block exits early. URLEncoder turns spaces into "+", so "New order" becomes
        // "New+order". Java platforms must support UTF-8, so the catch is not reached in practice.
        // A null title, content or alias throws a NullPointerException, which this catch does not
        // handle.
        String t = "";
        try {
            t = URLEncoder.encode(title, "utf-8");
            content = URLEncoder.encode(content, "utf-8");
            alias = URLEncoder.encode(alias, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Uses a literal push host with sendno fixed at 1. Only the type int varies besides the
        // three encoded values.
        String str = "http://push.driving.example/PushExample.php?title=" + t + "&content=" + content + "&sendno=1&type="
                + type + "&alias=" + alias;
        return new RestEntity(0, str);
    }

    /**
     * Sends the base64 image text as a form field together with tel to the addHeadImg path.
     */
    public RestEntity updatePhoto(String photo,String tel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("img_base64",photo);
        map.put("tel",tel);
        String str = IP_COACH + CoachMishu + addHeadImg + "tel=" + tel + "&img_base64=" + photo;
        return new RestEntity(1, IP_COACH + CoachMishu + addHeadImg, map);
    }

    /**
     * Same pattern as updatePhoto, but aimed at the addCarImg path.
     */
    public RestEntity updateCar(String photo,String tel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("img_base64",photo);
        map.put("tel",tel);
        String str = IP_COACH + CoachMishu + addCarImg + "tel=" + tel + "&img_base64=" + photo;
        return new RestEntity(1, IP_COACH + CoachMishu + addCarImg, map);
    }

    /**
     * Same pattern as updatePhoto, but aimed at the addPlaceImg path.
     */
    public RestEntity updatePlace(String photo,String tel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("img_base64",photo);
        map.put("tel",tel);
        String str = IP_COACH + CoachMishu + addPlaceImg + "tel=" + tel + "&img_base64=" + photo;
        return new RestEntity(1, IP_COACH + CoachMishu + addPlaceImg, map);
    }

    /**
     * Mirrors canclePlace but targets the cancleCarImg path. The int id is sent as text.
     */
    public RestEntity cancleCar(int id,String tel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id",id + "");
        map.put("tel",tel);
        String str = IP_COACH + CoachMishu + cancleCarImg + "tel=" + tel + "&id=" + id;
        return new RestEntity(1, IP_COACH + CoachMishu + cancleCarImg, map);
    }

    /**
     * The map keys differ from the parameter names: school goes to jiaxiao, areaName to place,
     * special to tese and info to jianjie.
     */
    public RestEntity updateCardInfo(String phone, String name, String school, String areaName, String fanwei,
                                     String special, String info) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tel", phone);
        map.put("name", name);
        map.put("jiaxiao", school);
        map.put("place", areaName);
        map.put("fanwei", fanwei);
        map.put("tese", special);
        map.put("jianjie", info);
        return new RestEntity(1, IP_COACH + CoachMishu + updateCardInfo, map);
    }

    /**
     * Sends province as sheng and city as chengshi to the MoshiByCity path in the public folder.
     */
    public RestEntity queryMoshiByCity(String province,String city) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sheng",province);
        map.put("chengshi",city);
        return new RestEntity(1, IP + Public + MoshiByCity, map);
    }

    /**
     * Pages through messages for one lid using the Message path.
     */
    public RestEntity queryMessage(int lid, int pagesize, int page) {
        String str = IP + Public + Message + "&lid=" + lid + "&pagesize=" + pagesize + "&page="
                + page;
        return new RestEntity(0, str);
    }

    /**
     * Uses the same lid and paging pattern as queryMessage, but with the mall path.
     */
    public RestEntity queryMall(int lid, int pagesize, int page) {
        String str = IP + Public + mall + "&lid=" + lid + "&pagesize=" + pagesize + "&page="
                + page;
        return new RestEntity(0, str);
    }

    /**
     * Lists schools of one city without a coach filter.
     */
    public RestEntity querySchool( int cityid,int pagesize, int page) {
        String str = IP + setting + querySchool + "&cityid=" + cityid + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Overload that inserts jid between cityid and the paging values. Java picks it by argument
     * count, four ints instead of three.
     */
    public RestEntity querySchool( int cityid, int jid,int pagesize, int page) {
        String str = IP + setting + querySchool + "&cityid=" + cityid + "&jid=" + jid + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Orderid is taken as text here but as an int in receiverOrder, so the caller must match each
     * form.
     */
    public RestEntity queryOrderDetail(String Orderid, int jxid) {
        String str = IP + Order + OrderDetail + "&Orderid=" + Orderid + "&jxid=" + jxid;
        return new RestEntity(0, str);
    }

    public RestEntity queryOrderState(String Orderid) {
        String str = IP + Order + OrderState + "&Orderid=" + Orderid;
        return new RestEntity(0, str);
    }

    /**
     * With an int orderid this overload calls the single-accept path ReceverOrder and uses the key
     * "orderid".
     */
    public RestEntity receiverOrder(int jid, int orderid) {
        String str = IP + Order + ReceverOrder + "&jid=" + jid + "&orderid=" + orderid;
        return new RestEntity(0, str);
    }

    /**
     * With a String this overload calls the ReceverOrders path instead and sends the value under
     * "order". An int argument never reaches this overload.
     */
    public RestEntity receiverOrder(int jid, String order) {
        String str = IP + Order + ReceverOrders + "&jid=" + jid + "&order=" + order;
        return new RestEntity(0, str);
    }

    /**
     * The date argument is sent as shijianduan, and cityid sits between order and that slot value.
     */
    public RestEntity classOrder(int jid, String order, int cityid, String date) {
        String str = IP + Order + classOrder + "&jid=" + jid + "&order=" + order + "&cityid="
                + cityid + "&shijianduan=" + date;
        return new RestEntity(0, str);
    }

    /**
     * Appends jid and the order text to the endOrder path.
     */
    public RestEntity endOrder(int jid, String order) {
        String str = IP + Order + endOrder + "&jid=" + jid
                + "&order=" + order;
        return new RestEntity(0, str);
    }

    /**
     * Appends jid and the orderid text to the cancelOrder path.
     */
    public RestEntity cancelOrder(int jid, String orderid) {
        String str = IP + Order + cancelOrder + "&jid=" + jid
                + "&orderid=" + orderid;
        return new RestEntity(0, str);
    }

    /**
     * Uses the setting folder with the agereeCancel path, and biaoshi is always 1.
     */
    public RestEntity agreeCancelOrder(int jid, int orderid) {
        String str = IP + setting + agereeCancel + "&jid=" + jid
                + "&orderid=" + orderid + "&biaoshi=" + 1;
        return new RestEntity(0, str);
    }

    /**
     * Builds a form map for the miss-order path. Each String argument is stored with + "", so a
     * null argument is sent as the text "null".
     */
    public RestEntity missOrder(int xid, int jid, int orderid, String Jiaxiaobianhao, String Yuyueshijian,
                                String shijianduan, String kemu) {
        String str = IP + Order + missOrder + "&xid=" + xid + "&jid=" + jid + "&orderid=" + orderid
                + "&Jiaxiaobianhao=" + Jiaxiaobianhao + "&Yuyueshijian=" + Yuyueshijian + "&shijianduan=" + shijianduan
                + "&kemu=" + kemu;

        HashMap<String, String> map = new HashMap<>();
        map.put("xid", xid + "");
        map.put("jid", jid + "");
        map.put("orderid",orderid + "");
        map.put("Jiaxiaobianhao", Jiaxiaobianhao + "");
        map.put("Yuyueshijian", Yuyueshijian + "");
        map.put("shijianduan", shijianduan + "");
        map.put("kemu", kemu + "");
        return new RestEntity(1, IP + Order + missOrder, map);
    }

    /**
     * reason is sent under the key fangshi. money goes through + "", so a null becomes "null",
     * while money2 is stored as given.
     */
    public RestEntity payOrder(int xid, int orderid, String money, String money2, int jid, int per, String reason) {
        HashMap<String, String> map = new HashMap<>();
        map.put("xid", xid + "");
        map.put("orderid", orderid + "");
        map.put("money", money + "");
        map.put("money2", money2);
        map.put("per", per + "");
        map.put("jid", jid + "");
        map.put("fangshi", reason);
        return new RestEntity(1, IP + Order + pay, map);
    }

    /**
     * Appends jid to the coachDetail path in the student folder.
     */
    public RestEntity queryCoachDetail( int jid) {
        String str = IP + Student + coachDetail + "&jid=" + jid;
        return new RestEntity(0, str);
    }


    /**
     * Sends the jid value as uid. The doubles are formatted by Double.toString, so 116.4 becomes
     * "116.4", and a magnitude below 0.001 appears in exponent form such as "1.0E-4".
     */
    public RestEntity setLocation(int jid, double lng,
                                  double lat) {
        String str = IP + "/public/user.aspx?action=add_user_zuobiao&uid="
                + jid + "&lng=" + lng + "&lat=" + lat;
        return new RestEntity(0, str);
    }

    /**
     * Sends jid as uid and the state int as shangban.
     */
    public RestEntity setWorkState( int jid, int state) {
        String str = IP + setting + workState + "&uid=" + jid + "&shangban=" + state;
        return new RestEntity(0, str);
    }

    /**
     * Sends the int num as yuyuerenshu for user uid.
     */
    public RestEntity setNum( int uid, int num) {
        String str = IP + setting + setNum + "&uid=" + uid + "&yuyuerenshu=" + num;
        return new RestEntity(0, str);
    }

    /**
     * The parameters map onto keys under different names: time goes to riqi, date to shijianduan,
     * fanwei to Fanwei and state to Zhuangtai.
     */
    public RestEntity setBooking(int uid, String time, String date, int num, int fanwei, int state) {
        String str = IP + setting + setBooking + "&uid=" + uid + "&yuyuerenshu=" + num + "&riqi="
                + time + "&shijianduan=" + date + "&Fanwei=" + fanwei + "&Zhuangtai=" + state;
        return new RestEntity(0, str);
    }

    /**
     * Sends the subject text under the key km, with jid turned into text.
     */
    public RestEntity setSubject( int jid, String subject) {
        HashMap<String, String> map = new HashMap<>();
        map.put("jid", jid + "");
        map.put("km", subject);
        return new RestEntity(1, IP + setting + setKemu, map);
    }

    /**
     * Posts the photo text and uid to the setPhoto path in the setting folder.
     */
    public RestEntity setPhoto(String photo, int uid) {
        String str = IP + setting + setPhoto;
        HashMap<String, String> map = new HashMap<>();
        map.put("photo", photo);
        map.put("uid", uid + "");
        return new RestEntity(1, IP + setting + setPhoto, map);
    }

    /**
     * Appends jid and the school id jxid to the setSchool path.
     */
    public RestEntity setSchool( int jid, int jxid) {
        String str = IP + setting + setSchool + "&jid=" + jid + "&jxid=" + jxid;
        return new RestEntity(0, str);
    }

    /**
     * Sends jid under the key uid, the same key the other setting calls use for this value.
     */
    public RestEntity setCar(int jid, String car) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", jid + "");
        map.put("chexing", car);
        return new RestEntity(1, IP + setting + setCar, map);
    }

    /**
     * Sends the int isHead as image_istouxiang beside the image text to a literal public path on
     * the main host.
     */
    public RestEntity addPhoto(int isHead, String photo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("image_istouxiang", isHead + "");
        map.put("image_base", photo);
        return new RestEntity(1, IP + "public/public.aspx?action=up_image_from_base", map);
    }

    /**
     * Appends jid to the timeTitle path in the student folder.
     */
    public RestEntity getTimeTitle(int jid) {
        String str = IP + Student + timeTitle + "&jid=" + jid;
        return new RestEntity(0, str);
    }

    /**
     * time is sent as shijian and date as shiduan, then jid and the paging values follow.
     */
    public RestEntity queryOrderList(String time, String date, int jid, int pagesize, int page) {
        String str = IP + Order + liebiao + "&jid=" + jid + "&shijian=" + time + "&shiduan=" + date + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Pages through today's orders for jid.
     */
    public RestEntity queryTodayOrder(int jid, int pagesize, int page) {
        String str = IP + Order + orderToday + "&jid=" + jid + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Sends which as the all parameter, so the caller's int chooses the range of income returned.
     */
    public RestEntity queryShouru(int jid, int which) {
        String str = IP + setting + shouru + "&jid=" + jid + "&all=" + which;
        return new RestEntity(0, str);
    }

    /**
     * Appends only jid to the minemonth path.
     */
    public RestEntity queryMinMonth(int jid) {
        String str = IP + setting + minemonth + "&jid=" + jid;
        return new RestEntity(0, str);
    }

    /**
     * Pages through the month's orders for jid.
     */
    public RestEntity queryMonthOrder(int jid, int pagesize, int page) {
        String str = IP + Order + orderMonth + "&jid=" + jid + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Filters the full order list by both jid and jxid before paging.
     */
    public RestEntity queryAllOrder( int jid, int jxid, int pagesize, int page) {
        String str = IP + Order + orderAll + "&jid=" + jid
                + "&jxid=" + jxid + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Overload chosen by three ints, which lists coaches of school jxid through the query string.
     * The (int, String) form above sends a map instead.
     */
    public RestEntity queryCoachList( int jxid,int pagesize, int page) {
        String str = IP + Student + coachList + "&jxid=" + jxid + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Moves order Orderid from coach Jid to coach Newjid, with all three ints appended in that
     * order.
     */
    public RestEntity changeOrder(int Jid, int Newjid, int Orderid) {
        String str = IP + Order + changeOrder + "&jid=" + Jid + "&Newjid=" + Newjid + "&Orderid=" + Orderid;
        return new RestEntity(0, str);
    }

    /**
     * Review list without the get_fanwei filter.
     */
    public RestEntity queryReviewList(int jid, int pagesize, int page) {
        String str = IP + Student + review + "&jid=" + jid + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * Adds get_fanwei=which to the plain review query. Java selects this overload when a fourth
     * int is passed.
     */
    public RestEntity queryReviewList(int jid, int pagesize, int page, int which) {
        String str = IP + Student + review + "&jid=" + jid + "&pagesize=" + pagesize + "&page=" + page + "&get_fanwei=" + which;
        return new RestEntity(0, str);
    }

    /**
     * Uses a capitalised "Xid" key and a literal student-folder path rather than the coachreview
     * field.
     */
    public RestEntity queryCoachReviewList(int xid,int pagesize,int page,String kemu) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Xid",xid + "");
        map.put("pagesize",pagesize + "");
        map.put("page",page + "");
        map.put("kemu",kemu);
        return new RestEntity(1, IP + "student/evaluation.aspx?action=get_evaluation_xueyuan", map);
    }

    /**
     * 意见反馈列表
     * @param xid
     * @param pagesize
     * @param page
     * @return
     */
    public RestEntity queryFeedback(int xid, int pagesize, int page) {
        String str = IP + Public + FeedBackList + "&xid=" + xid + "&pagesize=" + pagesize + "&page=" + page;
        return new RestEntity(0, str);
    }

    /**
     * 意见反馈内容编辑
     * @param xid
     * @param content
     * @return
     */
    public RestEntity writeFeedBack(int xid, String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Xid",xid + "");
        map.put("Neirong",content);
        return new RestEntity(1, IP + "public/fankui.aspx?action=new_fankui", map);
    }

    /**
     * Sends the student, coach, order, text and subject under the keys Xid, Jid, Orderid, pingjia
     * and kemu.
     */
    public RestEntity writeReview(int xid, int jid, int orderid, String content,String kemu) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Xid",xid + "");
        map.put("Jid",jid + "");
        map.put("Orderid",orderid + "");
        map.put("pingjia",content);
        map.put("kemu", kemu);
        return new RestEntity(1, IP + "student/evaluation.aspx?action=new_evaluation_jiaoliantoxueyuan", map);
    }

    /**
     * Appends xid to the plan path in the student folder.
     */
    public RestEntity getPlan(int xid) {
        String str = IP + Student + plan + "&xid=" + xid;
        return new RestEntity(0, str);
    }

    /**
     * 设置课程时间段
     * @param yuyueid
     * @param state
     * @param subject
     * @param num
     * @return
     */
    public RestEntity setDate(int yuyueid,int state,int subject,int num) {
        HashMap<String, String> map = new HashMap<>();
        map.put("yuyueid", yuyueid + "");
        map.put("zhuangtai", state + "");
        map.put("kemu", subject + "");
        map.put("yuyuerenshu_max", num + "");
        return new RestEntity(1, IP + setting + setdate, map);
    }
}
