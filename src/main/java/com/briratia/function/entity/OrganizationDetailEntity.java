package com.briratia.function.entity;

import java.io.Serializable;

/**
 * 组织详情实体
 */
public class OrganizationDetailEntity implements Serializable {
}
