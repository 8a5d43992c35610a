/*
 * Holds the delivery-info reply: a wrapper with a code, a message and one data record that
 * describes a customer or store in snake_case fields. Every data field is a String, so values such
 * as coordinates and amounts arrive as text and must be parsed before any arithmetic.
 */
package com.veltanex.yrd.feas.network.response;

import com.google.gson.annotations.SerializedName;

public class OrderDeliveryInfo extends BaseEntity{ 
	   public ResultBean result;
	 
	    public static class ResultBean {
	    	
	        public int code;
	      
	        public DataBean data;
	     
	        
	        /**
	         * Maps the JSON key "message" onto messageX. The Java field can be renamed freely, but
	         * changing the annotation value stops the message from being filled.
	         */
	        @SerializedName("message")
	        public String messageX;
	 
	        /**
	         * These field names carry no annotations, so each must match its JSON key exactly,
	         * spelling included, or that field stays null.
	         */
	        public static class DataBean {
	        
	            public String create_time;
	       
	            public String bank_card_num;
	     
	            public String delivery_range;
	          
	            public String channel_id;
	
	            public String name;
	          
	            public String custom_area_id;
	      
	            public String adress;
	        
	            public String contacts;
	      
	            public String id;
		    
	            public String wallet_amount;
	     
	            public String delivery_adress;
	   
	            public String area_type;
	         
	            /**
	             * Text, not a number. Parse it together with lat before using it as a map
	             * position.
	             */
	            public String lng;
	         
	            public String level;
	       
	            public String range_coefficient;
	         
	            public String reg_time;
	       
	            public String update_time;
	        
	            public String business_img;
	      
	            public String id_card_back_img;
	       
	            public String account_period;
	      
	            public String pay_type;
	  
	            public String account_amount;
	       
	            public String id_card_front_img;
	   
	            public String area_id;
	      
	            public String id_card;
	         
	            public String lat;
	       
	            public String customer_type;
	        
	            public String phone;
	     
	            public String is_del;
	     
	            public String door_img;
	     
	            public String user_id;
	       
	            public String tax_num;
	 
	            public String store_id;
	   
	            public String license;
	    	
	        }
	    }

	}
