package com.ro.lib.data;

import javax.persistence.MappedSuperclass;

import lombok.EqualsAndHashCode;

/**
 * Common superclass of the entities. It holds no state, so any two instances are equal here and
 * the subclasses' callSuper equality rests on their own fields alone.
 */
@MappedSuperclass
@EqualsAndHashCode
public abstract class BaseEntity {

}
