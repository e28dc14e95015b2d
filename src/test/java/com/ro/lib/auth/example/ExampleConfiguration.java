/*
 * Spring configuration used by both the example application and the tests. Component scanning
 * picks up the services and the example beans, and AspectJ auto-proxying lets the library's aspect
 * wrap them. The DataSource feeds a Hibernate entity manager factory, which in turn backs the JPA
 * transaction manager. The password encryptor and Mac are plain beans built here.
 */
package com.ro.lib.auth.example;

import com.springcryptoutils.core.mac.Mac;
import com.springcryptoutils.core.mac.MacImpl;

import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.KeyGenerator;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.jasypt.util.password.PasswordEncryptor;
import org.jasypt.util.password.StrongPasswordEncryptor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/**
 * The wiring an application supplies: the library's own components (and this example's, which lie
 * below com.ro.lib.auth), its repositories and aspect, an in-memory H2 database with schema authdb,
 * the PasswordEncryptor and a Mac whose key is made at start.
 */
@Configuration
@ComponentScan("com.ro.lib.auth")
@EnableJpaRepositories("com.ro.lib.auth.repo")
@EnableAspectJAutoProxy
public class ExampleConfiguration {

	@Bean
	public DataSource dataSource() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open. INIT
		// creates schema authdb on each connection, so the schema named by the entities exists
		// before Hibernate builds the tables.
		return new DriverManagerDataSource("jdbc:h2:mem:authdb;DB_CLOSE_DELAY=-1;INIT=CREATE SCHEMA IF NOT EXISTS authdb");
	}
	
	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(dataSource);
		// Only classes in this package are mapped; an entity placed elsewhere would get no table.
		factory.setPackagesToScan("com.ro.lib.auth.entity");
		factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		Properties properties = new Properties();
		// Hibernate creates the tables from the entities' mapping.
		properties.setProperty("hibernate.hbm2ddl.auto", "create-drop");
		factory.setJpaProperties(properties);
		return factory;
	}
	
	@Bean
	public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
		// Receives the EntityManagerFactory produced by the factory bean above.
		return new JpaTransactionManager(entityManagerFactory);
	}
	
	@Bean
	public PasswordEncryptor passwordEncryptor() {
		// StrongPasswordEncryptor stores a salted digest, so the same password gives a different
		// stored secret each time, and checks must go through the encryptor.
		return new StrongPasswordEncryptor();
	}
	
	@Bean
	public Mac mac() throws NoSuchAlgorithmException {
		MacImpl mac = new MacImpl();
		mac.setAlgorithm("HmacSHA256");
		// A new key is generated at each start, so tokens signed in one run will not validate in
		// another.
		mac.setSecretKey(KeyGenerator.getInstance("HmacSHA256").generateKey());
		return mac;
	}
	
}
