package com.brirobex.helper.entity.monitor;

/**
 * 退出PPT 全屏
 **/


public class ClosePPTShow {
}
