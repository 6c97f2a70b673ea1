/*
 * Holds app-wide constants grouped into nested interfaces, whose fields are implicitly public
 * static final. They cover server result codes, request timeouts, status and type codes, activity
 * request codes, and folders under the external storage "ebiz" directory. Two static synchronized
 * maps keep the active downloaders and download handlers under string keys.
 */
package com.welvitor.app;

import android.os.Environment;

import com.welvitor.app.download.handler.MyDownLoadHandler;
import com.welvitor.app.download.service.Downloader;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BaseConstants  implements Serializable {
	
	/**
	 * Each single get or put locks the map, but iterating over it requires holding the map's own
	 * lock for the whole loop.
	 */
	public static Map<String, Downloader> downloaders=Collections.synchronizedMap(new HashMap<String, Downloader>());
	public static Map<String, MyDownLoadHandler> handlers=Collections.synchronizedMap(new HashMap<String, MyDownLoadHandler>());
	
	/**
	 * Fixes the serialized form's version; the static maps and constants are not part of any
	 * serialized instance.
	 */
	private static final long serialVersionUID = -7258692665757150449L;

	public final static String NA ="N/A";
	
	public static final String UTF8_ENCODING = "UTF-8";
	public static final String GBK_ENCODING = "GBK";
	/**
	 * Aliases UTF-8, so switching the default means changing only this line.
	 */
	public static final String DEFAULT_ENCODING = UTF8_ENCODING;
	
	/**
	 * Header name and value to be paired when sending JSON bodies.
	 */
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String APPLICATION_JSON_VALUES = "application/json";
	
	// 电话呼叫前缀
	public static final String PRE_CALL_NUMBER = "11832506";
	
	/**
	 * 请求超时单位
	 */
	public interface TimeOutUnit {

		/**
		 * 默认超时时间
		 */
		long DEFAULT_TIMEOUT = 60 * 1000;
		
		/**
		 * 15秒
		 */
		long IN_15SECOND = 15 * 1000;

		/**
		 * 30秒
		 */
		long IN_30SECOND = 30 * 1000;

		/**
		 * 45秒
		 */
		long IN_45SECOND = 45 * 1000;

		/**
		 * 60秒
		 */
		long IN_60SECOND = 60 * 1000;
	}

	/**
	 * 操作代码
	 * 
	 */
	public interface OptCode {

		// 操作成功
		Integer OPT_SUCCESS = 1000;
		// 操作失败
		Integer OPT_FAILURE = 1001;

		// 用户名为空
		Integer USERNAME_NULL = 2001;
		// 密码为空
		Integer PASSWORD_NULL = 2002;
		// 用户名不正确
		Integer USERNAME_ERROR = 2003;
		// 密码不正确
		Integer PASSWORD_ERROR = 2004;
		// 无效手机
		Integer MOBILE_ERROR = 2005;
		// 无效设备
		Integer IMSI_ERROR = 2006;
		// 参数错误
		Integer PARAMETER_ERROR = 2007;
		
		/**
		 * Codes 2001 to 2010 are specific failure reasons, while 1000 is the value parseResult in
		 * AppSplash compares against for success.
		 */
		Integer UNKNOWN_ERROR = 2008;
		
		// 服务器内部错误
		Integer SERVER_INTERNAL_ERROR = 2009;
		
		//数据库连接失败
		Integer DATABASE_CONNECTION_ERROR = 2010;
	}

	/**
	 * 操作消息
	 * 
	 */
	public interface OptMsg {
		// 服务器内部错误
		String SERVER_INTERNAL_ERROR = "服务器内部错误";
		// 操作失败
		String OPT_FAILURE = "失败";
		// 操作成功
		String OPT_SUCCESS = "成功";
		// GET测试成功
		String TEST_GET_SUCCESS = "GET测试成功";
		// POST测试成功
		String TEST_POST_SUCCESS = "POST测试成功";
		// 参数错误
		String PARAMETER_ERROR = "参数错误";
	}

	/**
	 * 操作类型
	 * 
	 */
	public interface OptType {
		// 插入
		Integer INSERT = 0;
		// 更新
		Integer UPDATE = 1;
		// 删除
		Integer DELETE = 2;
		// 查询
		Integer QUERY = 3;
	}

	/**
	 * 签到状态
	 * 
	 */
	public interface SigninStatus {
		// 未签到
		int NOT_SIGNED = 0;
		// 已签到
		int SIGNED = 1;
		// 暂停签到
		int SUSPEND_SIGNIN = 2;
	}

	/**
	 * 签到类型
	 * 
	 */
	public interface SigninType {
		// 自动签到
		int AUTO_SIGNIN_TYPE = 0;
		// 手动签到
		int MANUAL_SIGNIN_TYPE = 1;
	}

	/**
	 * 坐标类型
	 * 
	 */
	public interface CroodsType {
		// 百度坐标
		int BD_CROODS_TYPE = 1;
		// GPS坐标
		int GG_CROODS_TYPE = 2;
	}
	
	/**
	 * 系统目录
	 * 
	 */
	public interface BaseFolder {
		// 系统根目录
		String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ebiz/";
		/**
		 * Each folder is built from ROOT_FOLDER when the interface initializes and ends in "/", so
		 * a file name can be appended directly.
		 */
		String APKS_FOLDER = ROOT_FOLDER + "apks/";
		// 缩略图目录
		String THUMBNAILS_FOLDER =ROOT_FOLDER + "thumbnails/";
		// 内置应用风面图目录
		String IMAGES_FOLDER =ROOT_FOLDER + "images/";
		// 日志目录
		String LOGS_FOLDER = ROOT_FOLDER + "logs/";
		// 缓存目录
		String CACHES_FOLDER = ROOT_FOLDER + "caches/";
		String PHOTOS_FOLDER = ROOT_FOLDER + "photos/";
		
		/**
		 * Nested two levels below the root, so both "uploads" and "tmp" must exist before writing
		 * here.
		 */
		String UPLOAD_TMP_FOLDER = ROOT_FOLDER + "uploads/tmp/";
		
		String ARCHIVES_FOLDER = ROOT_FOLDER + "archived/";
	}
	
	/**
	 * 操作标识
	 * 
	 */
	public interface OptFlag {
		// 升级标识，该标识表示是否有应用要做升级操作
		String UPDATE_FLAG = "updateFlag";
	
	}

	/**
	 * 应用是否升级，更新或回退
	 * 
	 */
	public interface AppOptType {
		
		/**
		 * 表示当前应用要执行回退操作
		 */
		Integer ROLLBACK = 0;
		
		/**
		 * 表示当前应用要执行更新操作
		 */
		Integer UPDATE = 1;
	}
	
	
	/**
	 * 应用是否安装标识
	 * 
	 */
	public interface AppStatus {
		
		/**
		 * 表示当前应用没有安去或被卸载
		 */
		Integer UNINSTALL = 0;
		
		/**
		 * 表示当前应用已安装并可用
		 */
		Integer INSTALL = 1;
	}
	
	
	/**
	 * 应用OS 类型
	 * 
	 */
	public interface AppOsType {
		// Android
		Integer ANDROID = 1;
		// IOS
		Integer IOS = 2;
		// Windows Phone
		Integer WP = 3;
	}
	
	
	/**
	 * 应用管理状态
	 * 
	 */
	public interface AppMgrStatus {
		
		/**
		 * 表示当前应用已安装并可用
		 */
		Integer INSTALLED = 1;
		
		/**
		 * 表示当前应用没有安去或被卸载
		 */
		Integer UNINSTALLED = 0;
	}
	
	
	
	/**
	 * 是否
	 * 
	 */
	public interface YesOrNo {
		// 是
		Integer YES = 1;
		// 否
		Integer NO =0;
	}
	
	/**
	 * 照片所属类型
	 * 
	 */
	public interface PhotoOwnerType {
		/**
		 * The only owner type defined so far.
		 */
		Integer PERSONAL = 0;
	}
	
	/**
	 * 应用版本更新标识
	 * 
	 */
	public interface UpdateFlag {
		/**
		 * Three distinct states: keep the current version, merge a downloaded update, or roll
		 * back.
		 */
		Integer REMAIN_VERSION      =   0;//应用应该保留当前版本
		Integer UPDATE_VERSION      =   1;//应用的更新包已经下载成功，等待合并
		Integer ROLLBACK_VERSION   =   2;//应用应该回滚当前版本
	}
	
	
	/**
	 * 照片采集状态
	 * 
	 */
	public interface PhotoMgrStatus {	
		
		/**
		 * Values 0 and 1 track upload, and 2 and 3 track capture.
		 */
		Integer UNUPLOADED			=	0; //表示照片待上传
		
		Integer UPLOADED				=	1; //表示照片已经上传
		
		Integer UNCAPTURED			=	2; //表示照片待采集
		
		Integer CAPTURED				=	3; //表示照片已经采集
		
		
	}
	
	/**
	 * 拍照请求码
	 * 
	 */
	public interface CameraRequestCode {	
		
		/**
		 * The three request codes differ, so a result handler can tell camera, barcode scanner and
		 * image picker results apart.
		 */
		int CAMERA_REQUEST_CODE	 					=	1001;
		
		int BARCODE_SCANNER_REQUEST_CODE					=1002;
		
		int CHOOSE_IMAGE_REQUEST_CODE = 1003;
			
	}
	
	/**
	 * 菜单操作类型
	 * 
	 */
	public interface ActivityCallbackOpt {	
		
		/**
		 * MAINTAIN asks for internal data to be updated, REFRESH forces the screen to redraw.
		 */
		Integer MAINTAIN  =   0;//需要维护内部数据结构
		
		Integer REFRESH 	= 	1;//需要强制刷新界面
		
	}
	/**
	 * 菜单Tab页
	 * 
	 */
	public interface MenuTab{
		/**
		 * Consecutive values from 0 to 4, one for each tab.
		 */
		Integer HOME_TAB 		=  	0;
		Integer SHORTCUT_TAB	=	1;
		Integer APPLIST_TAB		=	2;
		Integer TOOLBOX_TAB		=	3;
		Integer MORE_TAB			=	4;
	}
	
	
	/**
	 * 岗位菜单类别 
	 * 
	 */
	public interface MenuType{
		//加载APK的原生菜单
		Integer BUILTIN_TYPE_MENU =0;
		//加载wim返回的集成应用菜单
		Integer INTEGR_TYPE_MENU = 1;
		//加载后台动态配置菜单
		@Deprecated
		Integer CONFIG_TYPE_MENU = 3;
		//加载Web应用菜单
		Integer WEB_TYPE_MENU = 2;

	}
	
	/**
	 * 是否允许多选
	 * 
	 */
	public interface SelectType{
		/**
		 * Values from 0 to 3 describing how items can be selected.
		 */
		Integer NONE=0;
		Integer CHECKBOX = 1;
		Integer RADIOBOX = 2;
		Integer VISIBLE = 3;
	}
	
	
	
	
}
