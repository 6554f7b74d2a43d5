/*
 * Plain holder for one payment report: amounts, order and payment details, game and item, all as
 * Strings with getters and setters. No validation or conversion happens here. Values come back
 * exactly as set, and unset fields stay null.
 */
package rendavik.cs.com.rendavik.http;

public class ReportOrder {

	private String login_account;// 登录帐号

	/**
	 * Amounts are Strings, so number format and rounding are left to whoever fills and reads them.
	 */
	private String pay_money;// 实际付费

	private String game_coin;// 游戏币

	private String currency;// 代币币种

	private String order_id;// 订单号

	private String pay_way;// 支付方式

	/**
	 * No time format is imposed; the text is stored as given.
	 */
	private String pay_time;// 支付时间
	
	private String pay_game_id;//游戏ID
	
	private String pay_game_name;//游戏名称

	private String product_number;// 道具编号
	
	private String product_name;// 道具名称

	public String getLogin_account() {
		return login_account;
	}

	public void setLogin_account(String login_account) {
		this.login_account = login_account;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getGame_coin() {
		return game_coin;
	}

	public void setGame_coin(String game_coin) {
		this.game_coin = game_coin;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPay_way() {
		return pay_way;
	}

	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getProduct_number() {
		return product_number;
	}

	public void setProduct_number(String product_number) {
		this.product_number = product_number;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getPay_game_id() {
		return pay_game_id;
	}

	public void setPay_game_id(String pay_game_id) {
		this.pay_game_id = pay_game_id;
	}

	public String getPay_game_name() {
		return pay_game_name;
	}

	public void setPay_game_name(String pay_game_name) {
		this.pay_game_name = pay_game_name;
	}

}
