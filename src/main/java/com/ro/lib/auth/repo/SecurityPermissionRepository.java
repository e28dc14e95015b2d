/*
 * Spring Data repository for permission entities keyed by a String id.
 */
package com.ro.lib.auth.repo;

import com.ro.lib.auth.entity.SecurityPermissionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SecurityPermissionRepository extends JpaRepository<SecurityPermissionEntity, String> {

}
