/*
 * Public int flag, 0 when absent; only 1 requires payment.
 */
package com.torteren.secondmoveliveproject.bean.login;

import java.io.Serializable;

/**
 * 入场费配置：frontPay 为 1 时需要支付入场费
 */
public class LauncherPayConfigBean implements Serializable {
    public int frontPay;
}
