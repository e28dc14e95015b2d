/*
 * Maps the security_permission table in schema authdb, where each row is one permission name that
 * principals can hold over targets.
 */
package com.ro.lib.auth.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A permission that principals may hold over targets.
 */
@Entity
@Table(name="security_permission", schema="authdb")
@Data
@EqualsAndHashCode(callSuper=true)
@NoArgsConstructor
@AllArgsConstructor
public class SecurityPermissionEntity extends BaseEntity {
	
	/**
	 * The name itself is the primary key and no id is generated, so two entities with the same
	 * name stand for one row.
	 */
	@Id
	@Column(name="permission")
	private String permission;
	
}
