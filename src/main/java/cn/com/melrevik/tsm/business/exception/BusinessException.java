/*
 * Checked exception that carries an ErrorMessage beside its text. Constants with a null code stand
 * for local failures, while the others carry the platform's return code as a string; instance maps
 * such a code back to its constant.
 */
package cn.com.melrevik.tsm.business.exception;

/**
 * 业务异常
 */
public class BusinessException extends Exception {

	private final ErrorMessage errorMessage;

	public BusinessException(String message, ErrorMessage errorMessage) {
		super(message);
		this.errorMessage = errorMessage;
	}

	public ErrorMessage getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 错误信息; business_ 开头的为平台返回码
	 */
	public enum ErrorMessage {
		/** 业务初始化失败 */
		local_business_init_fail(null),
		/** 参数错误 */
		local_business_para_error(null),
		/** APDU适配器为空 */
		local_business_apdu_handler_null(null),
		/** APDU适配器正忙 */
		local_business_apdu_handler_busying(null),
		/** APDU响应无效 */
		local_apdu_reponse_invalid(null),
		/** 报文配置加载失败 */
		local_message_load_config_fail(null),
		/** 报文处理异常 */
		local_message_message_handle_exception(null),
		/** 平台业务处理失败 */
		local_message_platform_business_handle_fail(null),
		/** 返回数据无效 */
		local_message_command_data_invaild(null),
		/** 查询业务服务器失败 */
		local_app_query_server_fail(null),
		/** 与平台通信失败 */
		local_communication_fail(null),
		/** 用户已存在 */
		business_1001_user_exist("1001"),
		/** 用户名或密码错误 */
		business_1002_password_error("1002"),
		/** 用户未登录 */
		business_1003_not_login("1003"),
		/** 订单不存在 */
		business_1101_order_not_exist("1101"),
		/** 订单未支付 */
		business_1102_order_unpaid("1102"),
		/** 订单状态不符 */
		business_1103_order_status_error("1103"),
		/** 记录不存在 */
		business_1201_record_not_exist("1201"),
		/** 业务不支持 */
		business_business_no_support("1901"),
		/** 未知错误 */
		business_1920_unknow("1920");

		/**
		 * Null for local errors; otherwise the four-character platform code that instance matches.
		 */
		private final String code;

		ErrorMessage(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * 平台返回码对应的错误信息, 未知的为 business_1920_unknow
		 */
		public static ErrorMessage instance(String hexCode) {
			// Matching ignores case and skips null-code constants, so instance("1103") gives
			// business_1103_order_status_error, while an unlisted code or null gives
			// business_1920_unknow.
			for (ErrorMessage em : values()) {
				if (em.code != null && em.code.equalsIgnoreCase(hexCode)) {
					return em;
				}
			}
			return business_1920_unknow;
		}
	}
}
