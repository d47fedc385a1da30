/*
 * Starts the Spring Boot application; component scanning from this package picks up the rebate
 * services and helpers.
 */
package cn.com.qj.bff;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ReBffApplication {

    public static void main(String[] args) {
        SpringApplication.run(ReBffApplication.class, args);
    }
}
