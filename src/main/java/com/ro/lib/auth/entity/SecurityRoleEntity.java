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
 * A role that principals may hold; the key is the column that auth_user_roles joins on.
 */
@Entity
@Table(name="security_role", schema="authdb")
@Data
@EqualsAndHashCode(callSuper=true)
@NoArgsConstructor
@AllArgsConstructor
public class SecurityRoleEntity extends BaseEntity {
	
	/**
	 * The role name is its own key, so there is one role per name. Equality compares this name
	 * alone, which the tests' contains() checks rely on.
	 */
	@Id
	@Column(name="role")
	private String role;
	
}
