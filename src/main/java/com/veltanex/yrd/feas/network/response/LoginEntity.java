/*
 * Holds the login reply: the signed-in salesperson's profile, flags and token in a Login object,
 * plus a list of menu entries. Each menu entry is a My item. My can be written into and rebuilt
 * from an Android Parcel, so menu entries can travel between screens while the rest of the reply
 * cannot.
 */
package com.veltanex.yrd.feas.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LoginEntity extends BaseEntity {

	public Login result;
	/**
	 * Login is a non-static inner class, so creating one directly in code needs an enclosing
	 * LoginEntity instance.
	 */
	public class Login{
		public String erFlag;// 尔云客标识(0新客户，1尔云客客户)
		public String directCusNum;// 供货商分配的客户编号
		public String ydManagerFlag;// 标记(0非业代管理员，1业代管理员)
		public String token;// 登录成功的token id（用于后续请求校验）
		public String id;// 用户id（业务员id）
		public String name;// 业务员名称
		public String mobile;// 业务员手机号
		public String ydCode;// 业代会话号
		public String about;// 个人简介
		public String newVerUrl;// 最新版本更新包地址
		public String headPic;// 头像url(point IMAGE_URL)
		public String fileUrl;
		public String toEccOrdUrl;//尔云客跳转下单地址
		public String userName;//用户名
		public String salesAreaNo;//销售区域编号
		public String salesLine;//销线编号，多个以逗号分隔，尔云客客户填***
		public String editCusStatus;//允许编辑客户信息状态( 0-禁止,1-允许)

		/**
		 * Each entry is a My item, so this list can be handed on through a Parcel while the Login
		 * object itself cannot.
		 */
		public List<My> menuList;
	}
	
//	{menu : {num:序号（1开始）,type:类型（1金刚位，2消息列表，3我的菜单）,key:内容key,value:内容显示文字}}
	public static class My implements Parcelable {
		public String num;
		public String type;
		public String key;
		public String value;

		/**
		 * Reads the four strings in exactly the order writeToParcel writes them. Reordering either
		 * side without the other would shift every field, so num would end up in type, and so on.
		 */
		protected My(Parcel in) {
			num = in.readString();
			type = in.readString();
			key = in.readString();
			value = in.readString();
		}

		@Override
		public int describeContents() {
			// Zero, because the item holds only strings and no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(num);
			parcel.writeString(type);
			parcel.writeString(key);
			parcel.writeString(value);
		}

		/**
		 * Android looks up this static CREATOR field by name to rebuild My items from a Parcel.
		 * newArray supplies typed arrays when a whole list is read back.
		 */
		public static final Creator<My> CREATOR = new Creator<My>() {
			@Override
			public My createFromParcel(Parcel in) {
				return new My(in);
			}

			@Override
			public My[] newArray(int size) {
				return new My[size];
			}
		};
	}
}
