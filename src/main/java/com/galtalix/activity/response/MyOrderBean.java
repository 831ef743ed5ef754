/*
 * Represents one shop's part of an order: the sub-order number, the shop, the order time, the
 * status, the product count, the total amount and that shop's product lines.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/*
 * 我的订单：店铺
 */
public class MyOrderBean implements Serializable {

	private static final long serialVersionUID = -1169319559567547910L;
	private String orderShNo;// 子订单No.
	/**
	 * shopId, osStatus and proCnt are primitive ints, so an unset value reads as 0, not null.
	 */
	private int shopId;// 店铺ID
	private String shopNm;// 店铺名称
	private Date insDate;// 下单时间
	private int osStatus;// 状态
	private int proCnt;// 一共几个商品
	/**
	 * totalMoney is a binary double, so adding 0.1 and 0.2 gives 0.30000000000000004. proCnt and
	 * totalMoney are set on their own and not computed from the list, so they can disagree with
	 * it.
	 */
	private double totalMoney;// 合计 消费金额
	private List<OrderProBean> list;// 子订单 一级放店铺 一级放对应店铺的商品

	public String getOrderShNo() {
		return orderShNo;
	}

	public void setOrderShNo(String orderShNo) {
		this.orderShNo = orderShNo;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopNm() {
		return shopNm;
	}

	public void setShopNm(String shopNm) {
		this.shopNm = shopNm;
	}

	public Date getInsDate() {
		return insDate;
	}

	public void setInsDate(Date insDate) {
		this.insDate = insDate;
	}

	public int getOsStatus() {
		return osStatus;
	}

	public void setOsStatus(int osStatus) {
		this.osStatus = osStatus;
	}

	public int getProCnt() {
		return proCnt;
	}

	public void setProCnt(int proCnt) {
		this.proCnt = proCnt;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public List<OrderProBean> getList() {
		return list;
	}

	public void setList(List<OrderProBean> list) {
		this.list = list;
	}

}
