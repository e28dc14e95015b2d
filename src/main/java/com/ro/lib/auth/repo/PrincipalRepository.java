/*
 * Repository for principals that also has queries listing every role and every permission entity
 * and fetching one role by name.
 */
package com.ro.lib.auth.repo;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.entity.SecurityPermissionEntity;
import com.ro.lib.auth.entity.SecurityRoleEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PrincipalRepository extends JpaRepository<PrincipalEntity, Long> {
	
	@Query("SELECT r FROM SecurityRoleEntity r")
	public List<SecurityRoleEntity> findAvailableRoles();
	
	@Query("SELECT r FROM SecurityPermissionEntity r")
	public List<SecurityPermissionEntity> findAvailablePermissions();
	
	/**
	 * Matches the role column exactly and yields null when no role has that name.
	 */
	@Query("SELECT r FROM SecurityRoleEntity r where r.role=:role")
	public SecurityRoleEntity findRole(@Param("role") String role);
}
