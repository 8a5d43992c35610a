package com.veltanex.yrd.feas.network.response;

/**
 * This class adds no fields. Every example has null or no result, so only the inherited fields are
 * read.
 */
public class YeYunSignRespEntity  extends BaseEntity {
   //{success=true, msg=, code=}
    // {success=true, msg=operate.success, code=0}
    //{"code":0,"msg":"操作成功","result":null,"success":true}
}
