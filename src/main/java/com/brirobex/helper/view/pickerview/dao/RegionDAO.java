package com.brirobex.helper.view.pickerview.dao;

/**
 * 地址数据
 */
public class RegionDAO {

}
