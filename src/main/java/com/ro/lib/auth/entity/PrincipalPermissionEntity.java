package com.ro.lib.auth.entity;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of auth_user_permissions: a permission the principal holds over one target.
 */
@Embeddable
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PrincipalPermissionEntity {
	
	@Column(name="permission")
	private String permission;
	
	@Column(name="target_id")
	private long targetId;
	
}
