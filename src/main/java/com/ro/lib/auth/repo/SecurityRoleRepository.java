/*
 * Spring Data repository for role entities keyed by a String id.
 */
package com.ro.lib.auth.repo;

import com.ro.lib.auth.entity.SecurityRoleEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SecurityRoleRepository extends JpaRepository<SecurityRoleEntity, String> {

}
