/*
 * Spring Data repository for target entities keyed by a String id.
 */
package com.ro.lib.auth.repo;

import com.ro.lib.auth.entity.SecurityTargetEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SecurityTargetRepository extends
		JpaRepository<SecurityTargetEntity, String> {

}
