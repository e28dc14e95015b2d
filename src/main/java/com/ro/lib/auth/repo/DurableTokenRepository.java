/*
 * Spring Data repository for durable tokens that adds two JPQL lookups by owning principal.
 */
package com.ro.lib.auth.repo;

import com.ro.lib.auth.entity.DurableTokenEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface DurableTokenRepository extends JpaRepository<DurableTokenEntity, Long> {
	
	/**
	 * Returns the token only when principal, expiration and identifier all match exactly, and null
	 * otherwise.
	 */
	@Query("select dt from DurableTokenEntity dt where dt.principalId = :principalId and dt.expiration = :expiration and dt.identifier = :identifier")
	public DurableTokenEntity findToken(@Param("principalId") long principalId, @Param("expiration") long expiration, @Param("identifier") long identifier);
	
	/**
	 * The expiration comparison is strict, so a token whose expiration equals the given value is
	 * left out.
	 */
	@Query("select dt from DurableTokenEntity dt where dt.principalId = :principalId and dt.expiration > :expiration ")
	public List<DurableTokenEntity> findPrincipalActiveToken(@Param("principalId") long principalId, @Param("expiration") long expiration);

}
