package com.ro.lib.data;

import com.ro.lib.util.IdUtils;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * Keeps an identifier that the entity already holds (any value but null or 0) and otherwise
 * assigns IdUtils.newID().
 */
public class IdGenerator implements IdentifierGenerator {

	@Override
	public Serializable generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
		
		Serializable id = session.getEntityPersister(null, object).getIdentifier(object, session);
		
		// Only a nonzero Number is kept. 0 is what an unset long id holds, and an id that is not a
		// Number is also replaced.
		if( id instanceof Number && ((Number) id).longValue() != 0 )
			return id;
		
		return IdUtils.newID();
		
	}
	
}
