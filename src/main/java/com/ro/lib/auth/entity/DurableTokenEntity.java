/*
 * Maps a row of authdb.durable_token to an entity kept in the shared read-write second-level cache
 * region, pairing a token identifier with the principal that owns it and an expiration value.
 */
package com.ro.lib.auth.entity;

import com.ro.lib.data.BaseEntity;

import java.io.Serializable;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "durable_token", schema = "authdb")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "fast_ro_cache_store")
@Data
@EqualsAndHashCode(callSuper=true, of={"identifier", "principalId"})
@ToString( of={"identifier", "principalId"})
public class DurableTokenEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 5780750407772920383L;

	@Id
	@Column(name="identifier")
	@Getter
	@Setter
	private long identifier;
	
	@NotNull
	@Column(name="principal_id")
	@Getter
	@Setter
	private long principalId;
	
	@NotNull
	@Column(name="expiration")
	@Getter
	@Setter
	private long expiration;
	
}
