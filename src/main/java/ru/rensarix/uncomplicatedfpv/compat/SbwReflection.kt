/*
 * Finds a field by name on a class or any of its superclasses and returns it made accessible, or
 * null when no class in the chain declares it.
 */
package ru.rensarix.uncomplicatedfpv.compat

import java.lang.reflect.Field

object SbwReflection {
    fun findFieldInHierarchy(startClass: Class<*>, fieldName: String): Field? {
        var currentClass: Class<*>? = startClass
        while (currentClass != null) {
            try {
                return currentClass.getDeclaredField(fieldName).apply {
                    isAccessible = true
                }
            } catch (_: NoSuchFieldException) {
                // getDeclaredField only searches one class, so the search moves upward.
                currentClass = currentClass.superclass
            }
        }

        return null
    }
}
