/*
 * Maps the security_target table in schema authdb, with one row for each target kind, keyed by its
 * name.
 */
package com.ro.lib.auth.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A kind of target that permissions are held over.
 */
@Entity
@Table(name="security_target", schema="authdb")
@Data
@EqualsAndHashCode(callSuper=true)
public class SecurityTargetEntity extends BaseEntity {
	
	/**
	 * The name is the primary key. No constructors are declared, so the name is set through the
	 * Lombok setter.
	 */
	@Id
	@Column(name="target")
	private String target;
	
}
