/*
 * Persists a principal with its hashed secret, enabled flag, roles and per-target permissions, and
 * flattens the permission rows into a lookup map. Roles come from the auth_user_roles join table
 * and permission rows from auth_user_permissions, both loaded eagerly and cached in the same
 * region. getMappedPermissions builds the map once permissions are loaded and reuses it on later
 * calls. AuthenticationDetailsFactory hands that same map to AuthenticationDetails.
 */
package com.ro.lib.auth.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ro.lib.data.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.ArrayUtils;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@Table(name="principal", schema="authdb")
@ToString(of={"principalId", "enabled"})
@EqualsAndHashCode(callSuper=true, of={"principalId", "enabled"})
@Data
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
public class PrincipalEntity extends BaseEntity {
	
	@Id
	@Column(name="principal_id")
	@GeneratedValue(generator="IdGenerator")
	@Getter
	@Setter
	private long principalId;
	
	
	// Left out of JSON output; AuthenticationService turns these bytes into a string and checks
	// passwords against it.
	@JsonIgnore
	@Column(name = "secret", columnDefinition="VARCHAR(64)")
	@Getter
	@Setter
	private byte[] secret;
	
	@Column(name = "secret_expiration")
	@Getter
	@Setter
	private Long secretExpiration;
	
	
	@Column(name = "enabled")
	@Getter
	@Setter
	private boolean enabled;
	
	
	@ManyToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @JoinTable(schema="authdb", name="auth_user_roles", joinColumns={ @JoinColumn(name="principal_id")}, inverseJoinColumns={ @JoinColumn(name="role")})
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="fast_ro_cache_store")
	@Getter
	@Setter
	private List<SecurityRoleEntity> roles;
	
	
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name="auth_user_permissions", schema="authdb", joinColumns=@JoinColumn(name="principal_id"))
	@OrderBy("permission DESC")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="fast_ro_cache_store")
	@Getter
	@Setter
	private List<PrincipalPermissionEntity> permissions;
	
	// Derived cache that is not persisted, keyed by permission name; an empty map means it has not
	// been built yet.
	@Transient
	@Getter
	@Setter
	private transient Map<String, long[]> mappedPermissions = new ConcurrentHashMap<String, long[]>();
	
	public Map<String, long[]> getMappedPermissions() {
		
		// The map is built only while the cache is empty and permissions are loaded, so a
		// principal with no permission rows rebuilds an empty map on every call.
		if( permissions != null && mappedPermissions.size() == 0 ) {
			
			Map<String,List<Long>> perms = new HashMap<String,List<Long>>();
			
			for( PrincipalPermissionEntity permission : permissions ) {
				
				if( !perms.containsKey(permission.getPermission()) )
					perms.put(permission.getPermission(), new ArrayList<Long>());
				// Groups target ids under their permission name in list order, e.g. rows (READ,5),
				// (READ,7), (EDIT,5) give READ [5,7] and EDIT [5].
				perms.get(permission.getPermission()).add(permission.getTargetId());
				
			}

			mappedPermissions = new HashMap<String, long[]>();
			
			for( Map.Entry<String, List<Long>> entry : perms.entrySet() ) {
				
				String perm = entry.getKey();
				
				// Unboxes the grouped Long list into a primitive long array, which isPermissioned
				// scans later.
				long[] targets = ArrayUtils.toPrimitive(entry.getValue().toArray(ArrayUtils.EMPTY_LONG_OBJECT_ARRAY));
				
				mappedPermissions.put(perm, targets);
				
			}
			
		}
		
		return mappedPermissions;
		
	}
	
}
