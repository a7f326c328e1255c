package com.norbebex.jiuyuangou.app;

/**
 * <p>
 * Description: 系统变量配置类
 *
 */
public class Config {
    //调试变量
    public static final boolean Log = false;
    //是否自重启
    public static final boolean isRestart = true;
    //系统清理的最小时间
    public static final int CleanTime = 1;
    //开启服务的时间间距
    public static final int ALARMINT = 9126;
    //Activity 所在的包名
    public static final String PackagePath = "com.norbebex.gxgqjd.activitys";
    //版本更新地址
    public static final String UpdateUrl = "http://www.shop.example/api/jiuapp/api.php?method=version&open=1";
    //团购列表路径
    public static final String TuanUrl = "http://www.shop.example/api/jiuapp/api.do?open=android&method=goodsList&cat=4&";
    //酒路径
    public static final String JiuUrl = "http://www.shop.example/api/jiuapp/api.do?open=android&method=goodsList&cat=1&";
    //正在打折促销
    public static final String ZFDMUrl = "http://www.shop.example/api/jiuapp/api.do?open=android&method=goodsList&cat=3&";
    //商品列表路径
    public static final String ProductUrl = "http://www.shop.example/api/jiuapp/api.do?open=android&method=goodsList&cat=10&";
    //分类路径
    public static final String TypeUrl = "http://www.shop.example/api/jiuapp/api.php?method=catGoodList&num=10&typename=";
    //登陆路径
    public static final String UserLoginUrl = "https://www.shop.example/api/jiuapp/api.do?method=loadCheckLogin&";
    //注册路径
    public static final String UserRegisterUrl = "https://www.shop.example/api/jiuapp/api.do?method=loadUserOfCreate&";
    //用户是否存在
    public static final String UserIsExistUrl = "http://www.shop.example/api/jiuapp/api.do?method=loadHascheckByEnduserName&";
    //邮箱是否存在
    public static final String EmailIsExistUrl ="http://www.shop.example/api/jiuapp/api.do?method=loadHascheckByEnduserEmail&";
    //默认加载的条数
    public static final int PageSize = 10;
    //是否在通知栏显示图标提示
    public static final boolean Notification = false;
    //淘宝搜索地址
    public static final String TbSearchUrl = "http://s.m.taobao.com/search.htm?mm_PID_PLACEHOLDER,1&topSearch=1&from=1&abtest=1&sst=1&q=";
    //第一导航的类型
    public final static String OneType = "yurongfu";
    //第二导航的类型
    public final static String TweType = "jiu";
    //第三导航的类型
    public final static String ThreeType = "miaosha";
    //第四导航的类型
    public final static String FourType = "miaosha";

}
